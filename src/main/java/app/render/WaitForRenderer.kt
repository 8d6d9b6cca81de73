/*
 * Awaits the application's storageJob in the caller's coroutine and casts its value to
 * GameRenderer; a failed job rethrows its exception.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the renderer that the storage loader builds. */
class WaitForRenderer(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> GameRenderer {
    override suspend fun invoke(scope: CoroutineScope) = app.storageJob.await() as GameRenderer
}
