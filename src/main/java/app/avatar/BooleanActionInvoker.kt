package app.avatar

import app.graphics.Board
import app.render.ColorPalette
import app.render.GradientTile
import app.render.ScreenSprite
import app.render.children

class BooleanActionInvoker(
    val game: GradientTile,
    val renderer: AvatarEditor,
    val option: Board,
    val target: ColorPalette,
) : (Any?) -> Any {
    /**
     * A true arg picks lineColor. Otherwise the colour is green when option selects target, else
     * gridColor. It always goes to the last child.
     */
    override fun invoke(arg: Any?): Any {
        (game.children.lastOrNull() as ScreenSprite).setColor(
            when {
                arg as Boolean -> renderer.renderer.lineColor
                option.selected == target -> renderer.greenColor
                else -> renderer.renderer.gridColor
            },
        )
        return Unit
    }
}
