/*
 * Rounds a coordinate to its nearest whole row: 2.5f gives 3.
 */
package util

object MathUtils {
    /** Row key of a coordinate along the path: the nearest whole row. */
    @JvmStatic
    fun toIndex(y: Float): Int = Math.round(y)
}
