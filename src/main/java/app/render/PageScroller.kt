/*
 * Maps a scroll offset over a list to the row cells on screen. A drag that starts inside the
 * overlay's rateB view moves offset and sets the overlay's enabled flag. The overlay's update step
 * then calls refresh, which recomputes speed and the visible range, swaps cells in and out, and
 * lays out all remaining cells. The constructor registers the scroller as a drag listener of the
 * host screen, and the teardown in updateLevel removes it.
 */
package app.render

import android.graphics.PointF
import android.util.SparseArray

/**
 * Keeps one RateCell, RateNameCell and RateScoreCell per visible row index. Views are created when
 * their row scrolls into view and released when it leaves.
 */
class PageScroller(val scene: ScrollRates, val loadedLevelRates: List<*>) : DragListener {
    val rateViewsA = SparseArray<RateCell>()
    val rateViewsB = SparseArray<RateNameCell>()
    val rateViewsC = SparseArray<RateScoreCell>()
    /**
     * Height of one row in view units: 0.1 when pixel scale X exceeds 1, else 0.05.
     */
    var speed: Float
    var maxOffset: Int
    var offset = -1.0f

    init {
        val host = scene.host
        speed = if (host.scene.engine.getPixelScaleX() > 1.0f) 0.1f else 0.05f
        maxOffset = 10

        scene.host.listeners.add(this)

        refresh()
    }

    override fun onDrag(dx: Float, dy: Float, start: PointF, ts: Long) {
        val rateB = scene.rateB
        rateB?.let {
            if (it.hitTest(start.x, start.y)) {
                // A drag with negative dy moves forward by dy / speed rows, e.g. dy = -0.25 at
                // speed 0.05 is 5 rows; the result is clamped to 0..maxOffset.
                offset = (offset + -(dy / speed))
                offset = Math.min(Math.max(0f, offset), maxOffset.toFloat())
                scene.enabled = true
            }
        }
    }

    /**
     * Synchronized on the scroller, so concurrent refresh calls never edit the three maps at once.
     */
    @Synchronized
    fun refresh() {
        val host = scene.host
        speed = if (host.scene.engine.getPixelScaleX() > 1.0f) 0.1f else 0.05f
        val rateB = scene.rateB
        val rows = ((rateB?.height ?: 0f) / speed).toInt()
        maxOffset = (host.history?.size ?: 0) - rows

        val firstIndex = Math.max(0f, offset)
        // Adding 0.95 before truncating skips a row scrolled off by more than 0.05, e.g. offset
        // 3.2 starts at row 4, while 3.02 starts at row 3.
        var startPos = (0.95f + firstIndex).toInt()
        // The last row index never exceeds the list's last row.
        val endPos = Math.min(loadedLevelRates.size - 1, (offset + rows - 1).toInt())

        // The loop walks backward, so removing an entry does not shift the indices still to be
        // visited.
        for (i in rateViewsB.size() - 1 downTo 0) {
            if (rateViewsB.keyAt(i) < startPos || rateViewsB.keyAt(i) > endPos) {
                val item = rateViewsB.valueAt(i)
                item.release()
                rateViewsB.remove(rateViewsB.keyAt(i))
            }
        }
        for (i in rateViewsA.size() - 1 downTo 0) {
            if (rateViewsA.keyAt(i) < startPos || rateViewsA.keyAt(i) > endPos) {
                val item = rateViewsA.valueAt(i)
                item.release()
                rateViewsA.remove(rateViewsA.keyAt(i))
            }
        }
        for (i in rateViewsC.size() - 1 downTo 0) {
            if (rateViewsC.keyAt(i) < startPos || rateViewsC.keyAt(i) > endPos) {
                val item = rateViewsC.valueAt(i)
                item.release()
                rateViewsC.remove(rateViewsC.keyAt(i))
            }
        }

        // Creates cells only for rows inside the list; an existing cell for a row is kept, not
        // rebuilt.
        if (startPos <= endPos) {
            while (true) {
                if (startPos >= 0 && startPos < loadedLevelRates.size) {
                    if (rateViewsA.get(startPos) == null) {
                        val sprite = RateCell(this@PageScroller, scene.host.scene.engine, startPos)
                        rateViewsA.put(startPos, sprite)
                    }
                    if (rateViewsB.get(startPos) == null) {
                        val sprite = RateNameCell(this@PageScroller, scene.host.scene.engine, startPos)
                        rateViewsB.put(startPos, sprite)
                    }
                    if (rateViewsC.get(startPos) == null) {
                        val sprite = RateScoreCell(this@PageScroller, scene.host.scene.engine, startPos)
                        rateViewsC.put(startPos, sprite)
                    }
                }
                if (startPos == endPos)
                    break
                ++startPos
            }
        }

        for (i in 0 until rateViewsB.size()) {
            rateViewsB.valueAt(i).layout()
        }
        for (i in 0 until rateViewsA.size()) {
            rateViewsA.valueAt(i).layout()
        }
        for (i in 0 until rateViewsC.size()) {
            rateViewsC.valueAt(i).layout()
        }
    }
}
