/*
 * Waits for the app's progressJob to finish and then returns Unit; that suspension is the whole of
 * its work.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Builds the music player ahead of use; nothing else starts that loader. */
class PreloadCoroutine(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        app.progressJob.await()
    }
}
