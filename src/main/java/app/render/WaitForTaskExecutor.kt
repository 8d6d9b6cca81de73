/*
 * Awaits the application's executorJob inside the caller's coroutine and casts the result to
 * TaskExecutor; a failed job rethrows its exception, and a value of another type throws
 * ClassCastException.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until app.executorJob completes and returns its result.
 */
suspend fun awaitTaskExecutor(app: GameApplicationFull) = app.executorJob.await()

/** [awaitTaskExecutor] as a block for runBlocking. */
class WaitForTaskExecutor(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> TaskExecutor {
    override suspend fun invoke(scope: CoroutineScope) = awaitTaskExecutor(app) as TaskExecutor
}
