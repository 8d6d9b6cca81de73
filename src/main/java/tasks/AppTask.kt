/*
 * Blocks the running thread until loadAll returns for the application; other kinds do nothing, and
 * a target of another type throws ClassCastException.
 */
package tasks

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlinx.coroutines.runBlocking

/** Application task chosen by [kind]; 22 waits for every loader through loadAll. */
class AppTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            22 -> runBlocking { GameApplicationFull.loadAll(target as GameApplicationFull) }
        }
    }
}
