package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that completes at once with Unit. */
fun emptyTask(app: GameApplicationFull): suspend CoroutineScope.() -> Unit = { }
