/*
 * Holds shared constant values, here the default node colour as RGBA floats.
 */
package app.render

object Constants {
    /** Opaque white: a node's default colour. */
    @JvmField
    val ones = floatArrayOf(1f, 1f, 1f, 1f)
}
