package app.render

/** Buys (or takes) a carousel item with stars and selects it. */
typealias CarouselItemCallback = UnlockLevelAction

/** The "need N more stars" toast of a carousel item. */
typealias CarouselPaintCallback = ShowMessageAction

/** A textured quad of a sprite. */
typealias SpriteLayer = ScreenSprite

/** Tint of the quad, copied in. */
var ScreenSprite.tint: FloatArray
    get() = color
    set(value) = setColor(value)

// Names the dress editor's files use for members of other classes.
val GameScene.renderer: GameRenderer get() = engine

val GameRenderer.app get() = activity

val GameRenderer.pixelScaleX: Float get() = getPixelScaleX()

fun GameRenderer.getColumnCount() = activity.columns

val BaseSprite.children get() = textures

var app.camera.ViewProjectionControl.needsRedraw: Boolean
    get() = dirty
    set(value) { dirty = value }

/** The gradient of a colour palette, which its brush marker sits on. */
val PaletteSlot.anchor get() = (this as ColorPalette).gradient

/** The chosen swatch of a colour palette. */
val PaletteSlot.marker get() = (this as ColorPalette).selected

val PaintSwatch.offset get() = position
