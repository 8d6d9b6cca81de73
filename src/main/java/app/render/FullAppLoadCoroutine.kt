package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/**
 * Suspends until initDeferred completes and returns its value. If it failed, its exception is
 * rethrown.
 */
suspend fun fullAppLoad(fullApp: GameApplicationFull): Any? {
    return fullApp.initDeferred.await()
}
