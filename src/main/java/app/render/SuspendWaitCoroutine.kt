package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlinx.coroutines.CoroutineScope

/** Waits for the application's startup task and returns its result. */
fun awaitStartup(app: GameApplicationFull): suspend CoroutineScope.() -> Any? = {
    app.startupTask.await()
}
