/*
 * Awaits the application's splashJob and casts its value to SettingsStore; a failed job rethrows
 * its exception to the caller.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the settings store. */
class WaitForSettings(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> SettingsStore {
    override suspend fun invoke(scope: CoroutineScope) = app.splashJob.await() as SettingsStore
}
