package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/**
 * Suspends until app.warmupFlow completes and returns its result.
 */
suspend fun warmupJob(app: GameApplicationFull) = app.warmupFlow.await()
