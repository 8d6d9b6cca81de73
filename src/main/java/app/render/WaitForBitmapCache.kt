/*
 * The factory function returns a block that awaits the application's httpJob and casts its value
 * to BitmapCache; a failed job rethrows its exception, and a value of another type throws
 * ClassCastException.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class WaitForBitmapCache(val app: GameApplicationFull) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return app.httpJob.await()
    }
}

/** The wait as a runBlocking block typed for the application's getter. */
fun WaitForBitmapCache(app: GameApplicationFull, completion: Continuation<*>?): suspend CoroutineScope.() -> BitmapCache = { WaitForBitmapCache(app).invoke(this) as BitmapCache }
