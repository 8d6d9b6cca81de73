/*
 * Invoking it only runs the previous callback, if there is one, and returns that result or null.
 */
package app.graphics

/** An offscreen node's render callback put in front of the [previous] one, which it still runs. */
class ChainedFrameCallback(val renderer: GameRenderer2, val previous: (() -> Any?)?) : () -> Any? {
    override fun invoke(): Any? = previous?.invoke()
}
