/*
 * Shares one nullable drag flag between the code that sets it and the code that reads it; null
 * means it was never set.
 */
package app.render

/** Holder of a drag flag, set by DispatchingFunction kind 12. */
class SwipeScroller {
    @JvmField var dragging: Boolean? = null
}
