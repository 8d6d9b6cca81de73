/*
 * Runs one of two callbacks on an untyped owner: kind 21 treats owner as a CarouselItem and
 * returns Unit, and every other kind treats it as an OffscreenRenderNode and returns
 * allNodesReady's result; an owner of another type throws ClassCastException.
 */
package app.ui

import app.render.CarouselItem
import app.render.OffscreenRenderNode

/**
 * Merged callbacks by kind. 21: tap on a carousel item: buy (or take) and select it when the
 * stars allow, else the "need more" toast. 22: default redraw of an offscreen node: draws all
 * its nodes, true when every one drew.
 */
class UiCallback(val owner: Any, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        21 -> {
            val item = owner as CarouselItem
            if (item.hasEnoughSpace()) {
                item.itemCallback.invoke()
                item.onSelected?.invoke()
            } else item.paintCallback.invoke()
            Unit
        }
        else -> (owner as OffscreenRenderNode).allNodesReady()
    }
}
