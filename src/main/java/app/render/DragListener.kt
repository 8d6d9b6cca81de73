/*
 * One-method interface that the current screen forwards each drag step to.
 */
package app.render

import android.graphics.PointF

/** Receives drag steps of the current screen: deltas and position in view fractions, time step in ms. */
interface DragListener {
    fun onDrag(dx: Float, dy: Float, pos: PointF, time: Long)
}
