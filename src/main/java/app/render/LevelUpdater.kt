/*
 * Advances the rates overlay by one step. It replaces the page scroller when the screen's history
 * list changes, eases scale toward mode, and lays out every view again when scale moved. It also
 * refreshes the rows once after a drag. LevelUpdater wraps that step as a suspend block that takes
 * a CoroutineScope.
 */
package app.render

import app.graphics.GameScreen
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

fun ScrollRates.updateLevel(gameScreen: GameScreen) {
    val gs = screen
    // A scroller built for a different list is torn down: it stops receiving drags, every row cell
    // in its three maps is released, and the maps are cleared.
    if (gs != null && gameScreen.history != gs.loadedLevelRates) {

        screen?.let { gs ->
            val rateViewsC = gs.rateViewsC
            val rateViewsA = gs.rateViewsA
            gs.scene.host.listeners.remove(gs)
            val rateViewsB = gs.rateViewsB
            for (i in 0 until rateViewsB.size()) {
                val item = rateViewsB.valueAt(i)
                item.release()
            }
            for (i in 0 until rateViewsA.size()) {
                val item = rateViewsA.valueAt(i)
                item.release()
            }
            for (i in 0 until rateViewsC.size()) {
                val item = rateViewsC.valueAt(i)
                item.release()
            }
            rateViewsC.clear()
            rateViewsA.clear()
            rateViewsB.clear()
        }
        screen = null
    }

    // The new scroller starts at the list size minus the visible rows, e.g. 40 entries with 12
    // visible rows gives offset 28, which shows the end of the list.
    if (screen == null && gameScreen.history != null) {
        val scroller = PageScroller(this, gameScreen.history!!)
        val rateView = rateB
        screen = scroller
        rateA.layout()
        rateView?.layout()
        val rows = ((rateView?.height ?: 0f) / screen!!.speed).toInt()
        val offset = ((gameScreen.history?.size ?: 0) - rows)
        screen!!.offset = offset.toFloat()
        screen?.refresh()
    }

    // scale moves toward mode by 0.1 per call and snaps to it once within 0.1, e.g. from 1.0
    // toward 1.35 it goes 1.1, 1.2, 1.3, then 1.35.
    if (abs(scale - mode) < 0.1f) {
        scale = mode
    } else if (mode > scale) {
        scale += 0.1f
    } else {
        scale -= 0.1f
    }

    // maxRate holds the last laid-out scale, so the layout is redone only on calls where scale
    // changed.
    if (maxRate != scale) {
        maxRate = scale
        rateA.layout()
        rateB?.layout()
        rateC.layout()
        rateD.layout()
        screen?.refresh()

        text.layout()
        velocityTracker.update()
    }

    // A drag over the list moved the scroll offset: the rows follow it once.
    if (enabled) {
        enabled = false
        screen?.refresh()
    }
}

/** The rates job started by the overlay's frame each frame when none runs: one updateLevel step. */
class LevelUpdater(val owner: ScrollRates, val host: GameScreen) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.updateLevel(host)
    }
}
