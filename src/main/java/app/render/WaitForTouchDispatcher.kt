/*
 * Awaits the application's exitSceneJob and casts its value to TouchDispatcher; a failed job
 * rethrows its exception, and another value type throws ClassCastException.
 */
package app.render

import app.graphics.TouchDispatcher
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the application's touch dispatcher and returns it. */
class WaitForTouchDispatcher(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> TouchDispatcher {
    override suspend fun invoke(scope: CoroutineScope) = app.exitSceneJob.await() as TouchDispatcher
}
