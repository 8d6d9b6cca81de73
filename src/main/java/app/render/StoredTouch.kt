/*
 * Immutable record of one touch: pointer id, position, time and action code.
 */
package app.render

import android.graphics.PointF

internal data class StoredTouch(
    val pointerId: Int,
    val point: PointF,
    val time: Long,
    val action: Int
)
