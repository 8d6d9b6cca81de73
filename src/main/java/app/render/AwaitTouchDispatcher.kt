package app.render

import app.graphics.TouchDispatcher
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/** Waits for the application's touch dispatcher (its exitSceneJob), as [WaitForTouchDispatcher] does for the activity. */
suspend fun awaitTouchDispatcher(app: GameApplicationFull): TouchDispatcher? = app.exitSceneJob.await() as TouchDispatcher?
