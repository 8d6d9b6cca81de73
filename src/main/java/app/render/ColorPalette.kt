/*
 * Palette slot whose 0.35 threshold, set before its gradient tile is built, becomes that tile's
 * width; it also holds the swatches and which one is selected.
 */
package app.render

import app.graphics.Board
import app.graphics.LevelHudNode

class ColorPalette(val paint: Board, grey: Board) : PaletteSlot(IntArray(1), "", grey) {
    init { threshold = 0.35f }
    val gradient = GradientTile(paint, this)
    val overlay = LevelHudNode(this)
    val swatches = ArrayList<PaintSwatch>()
    var selected: PaintSwatch? = null
    val state get() = gradient
}
