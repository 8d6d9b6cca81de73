/*
 * The factory function returns a block that awaits the application's profileJob and casts its
 * value to LevelProgress; a failed job rethrows its exception, and another value type throws
 * ClassCastException.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class WaitForLevelProgress(val app: GameApplicationFull) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return app.profileJob.await()
    }
}

/** The wait as a runBlocking block typed for the application's getter. */
fun WaitForLevelProgress(app: GameApplicationFull, completion: Continuation<*>?): suspend CoroutineScope.() -> LevelProgress = { WaitForLevelProgress(app).invoke(this) as LevelProgress }
