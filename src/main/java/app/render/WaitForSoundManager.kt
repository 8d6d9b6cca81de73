/*
 * Awaits the application's soundPoolJob and casts its value to SoundManager; a failed job rethrows
 * its exception to the caller.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the sound manager. */
class WaitForSoundManager(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> SoundManager {
    override suspend fun invoke(scope: CoroutineScope) = app.soundPoolJob.await() as SoundManager
}
