package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/**
 * Suspends until app.initFlow completes and returns its result.
 */
suspend fun initJob(app: GameApplicationFull) = app.initFlow.await()
