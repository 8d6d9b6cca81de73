/*
 * Suspends while the full application initializes and returns whatever initialize yields.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

suspend fun fullAppResume(fullApp: GameApplicationFull): Any? {

    return fullApp.initialize()
}
