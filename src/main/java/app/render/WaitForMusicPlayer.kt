/*
 * Awaits the application's progressJob, stores its value in currentMusicPlayer and only then
 * returns it; because the store comes first, a null result is kept there before the !! throws
 * NullPointerException.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the music player, stores it in the application and returns it. */
fun loadMusicPlayer(app: GameApplicationFull): suspend CoroutineScope.() -> MusicPlayer = {
    app.currentMusicPlayer = app.progressJob.await() as MusicPlayer?
    app.currentMusicPlayer!!
}

/** [loadMusicPlayer] as a block for runBlocking. */
class WaitForMusicPlayer(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> MusicPlayer {
    override suspend fun invoke(scope: CoroutineScope) = loadMusicPlayer(app).invoke(scope)
}
