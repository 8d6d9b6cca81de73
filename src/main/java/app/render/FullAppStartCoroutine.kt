/*
 * Suspends until the full application's initialize call finishes, discarding its result.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

suspend fun fullAppStart(activity: GameApplicationFull) {
    activity.initialize()
}
