/*
 * Awaits the application's localizationJob and casts the result to LevelIdState; invoke builds a
 * fresh block from awaitStartup on every call, and a failed job rethrows its exception there.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Waits for the application's level id state and returns it. */
fun awaitStartup(app: GameApplicationFull): suspend CoroutineScope.() -> Any? = {
    app.localizationJob.await()
}

/** [awaitStartup] as a block for runBlocking. */
class WaitForLevelIdState(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> LevelIdState {
    override suspend fun invoke(scope: CoroutineScope) = awaitStartup(app).invoke(scope) as LevelIdState
}
