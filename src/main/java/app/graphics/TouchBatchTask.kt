/*
 * Keeps the dispatcher's pointerCache in step with one batch of stored touches around a single
 * dispatch for touchId.
 */
package app.graphics

import android.view.MotionEvent
import android.view.View
import app.render.StoredTouch

/**
 * Runs on the touch thread: appends one batch of pointer samples to the dispatcher's per-pointer
 * histories (a down starts a new history), lets the dispatcher handle it, then drops the histories
 * of lifted pointers.
 */
internal class TouchBatchTask(
    val dispatcher: TouchDispatcher,
    val view: View,
    val points: List<StoredTouch?>,
    val touchId: Int
) : Runnable {
    override fun run() {
        val cache = dispatcher.pointerCache
        for (point in points) {
            if (point == null) continue
            if (point.action == MotionEvent.ACTION_DOWN || point.action == MotionEvent.ACTION_POINTER_DOWN) {
                // A down replaces any earlier history for that id, so a reused pointer id starts
                // fresh.
                cache[point.pointerId] = ArrayList()
            }
            cache.getOrPut(point.pointerId) { ArrayList() }.add(point)
        }
        dispatcher.dispatcher(touchId)
        // Pruning happens only after dispatch, so handlers still see the final up or cancel. A
        // pointer whose last sample is a move keeps its history.
        cache.values.removeIf {
            val action = it.last().action
            action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP ||
                    action == MotionEvent.ACTION_CANCEL
        }
    }
}
