/*
 * Awaits the application's appInfoJob inside the caller's coroutine and casts its value to Logger;
 * a value of another type throws ClassCastException instead of being returned to the runBlocking
 * caller.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until appInfoJob completes and returns its value. If it failed, its exception is
 * rethrown.
 */
suspend fun fullAppLoad(fullApp: GameApplicationFull): Any? {
    return fullApp.appInfoJob.await()
}

/** [fullAppLoad] as a block for runBlocking. */
class WaitForLogger(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> Logger {
    override suspend fun invoke(scope: CoroutineScope) = fullAppLoad(app) as Logger
}
