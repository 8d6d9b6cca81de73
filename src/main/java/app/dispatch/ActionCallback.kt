/*
 * Bundles several small callbacks into one function object. The integer kind picks a branch,
 * manager and model are cast to that branch's types, and the invocation argument supplies the
 * per-call value. Most branches are hover handlers that recolor the first texture of a UI element:
 * they use the engine or renderer line color while hovered and a state-dependent color otherwise.
 * Kind 0 instead cancels a pending DispatchRunnable on a HandlerDispatcher's handler. A kind
 * paired with objects of other types makes the casts throw ClassCastException.
 */
package app.dispatch

import com.wortise.ads.AdResponse
import com.wortise.ads.renderers.AdRendererView
import app.graphics.Board
import app.render.ButtonItem
import app.render.CarouselItem
import app.render.GradientTile
import app.render.PromoMenuButton
import app.render.ScreenSprite
import typeinfo.TypeHandle

/**
 * Kinds 0 to 4 have their own branches; any other value, such as 5 or 99, runs the GradientTile
 * branch.
 */
class ActionCallback(
    @JvmField val kind: Int,
    @JvmField val manager: Any?,
    @JvmField val model: Any?,
) : (Any?) -> Any {

    /**
     * Kind 1 returns whatever the forwarded call returns; every other branch returns Unit.
     */
    override fun invoke(select: Any?): Any = when (kind) {
        0 -> {
            val dispatcher = manager as HandlerDispatcher
            val runnable = model as DispatchRunnable
            // Removing the runnable only drops posts that have not run yet; a run already in
            // progress is unaffected.
            dispatcher.handler.removeCallbacks(runnable)
            Unit
        }
        1 -> {
            val rendererView = manager as AdRendererView
            val loadResult = model as AdResponse
            val response = select as TypeHandle
            // Forwards the three cast values unchanged to a static helper.
            com.wortise.ads.renderers.b_2.b(rendererView, loadResult, response)
        }
        2 -> {
            val button = manager as ButtonItem
            val color = model as FloatArray
            val hovering = select as Boolean
            (button.textures[0] as ScreenSprite).setColor(
                if (hovering) button.renderer.lineColor else color,
            )
            Unit
        }
        3 -> {
            val button = manager as PromoMenuButton
            val color = model as FloatArray
            val hovering = select as Boolean
            (button.textures[0] as ScreenSprite).setColor(
                if (hovering) button.renderer.lineColor else color,
            )
            Unit
        }
        4 -> {
            val item = manager as CarouselItem
            val board = model as Board
            val hovering = select as Boolean
            if (hovering) {
                (item.textures.first() as ScreenSprite)
                    .setColor(board.scene.engine.lineColor)
            } else {
                // When not hovered, the grid color is used if the item reports enough space, and
                // the board's idle color otherwise.
                if (item.hasEnoughSpace())
                    (item.textures.first() as ScreenSprite).setColor(board.scene.engine.gridColor)
                else
                    (item.textures.first() as ScreenSprite).setColor(board.idleColor)
            }
            Unit
        }
        else -> {
            val tile = manager as GradientTile
            val board = model as Board
            val hovering = select as Boolean
            if (hovering) {
                (tile.textures.first() as ScreenSprite)
                    .setColor(board.scene.engine.lineColor)
            } else {
                // A tile whose owner is the board's current selection keeps the selected color
                // after hover ends; other tiles return to the grid color.
                if (board.selected == tile.owner)
                    (tile.textures.first() as ScreenSprite).setColor(board.selectedColor)
                else
                    (tile.textures.first() as ScreenSprite)
                        .setColor(board.scene.engine.gridColor)
            }
            Unit
        }
    }
}
