/*
 * Recolours the last texture of a palette tab each time its press state is reported, choosing
 * among the editor's colours.
 */
package app.avatar

import app.graphics.Board
import app.render.ColorPalette
import app.render.GradientTile
import app.render.ScreenSprite

class PaletteTabPressListener(
    val tile: GradientTile,
    val editor: AvatarEditor,
    val board: Board,
    val palette: ColorPalette,
) : (Any?) -> Any {
    /**
     * A true arg picks lineColor. Otherwise the colour is green when board selects palette, else
     * gridColor. It always goes to the last texture.
     */
    override fun invoke(arg: Any?): Any {
        (tile.textures.lastOrNull() as ScreenSprite).setColor(
            when {
                arg as Boolean -> editor.myRenderer.lineColor
                // This is checked after the pressed case, so a pressed tab shows lineColor even
                // while its palette is the selected one.
                board.selected == palette -> editor.greenCol
                else -> editor.myRenderer.gridColor
            },
        )
        return Unit
    }
}
