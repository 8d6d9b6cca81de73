/*
 * Extension properties that forward to other members under the names the editor uses. anchor and
 * marker cast to ColorPalette, so reading them on any other PaletteSlot throws ClassCastException.
 */
package app.render

// Names the dress editor's files use for members of other classes.
val GameScene.renderer: GameRenderer get() = engine

val GameRenderer.pixelScaleX: Float get() = getPixelScaleX()

/** The gradient of a colour palette, which its brush marker sits on. */
val PaletteSlot.anchor get() = (this as ColorPalette).gradient

/** The chosen swatch of a colour palette. */
val PaletteSlot.marker get() = (this as ColorPalette).selected

val PaintSwatch.offset get() = position
