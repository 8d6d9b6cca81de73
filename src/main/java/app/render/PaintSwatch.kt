/*
 * A tappable colour swatch of a ColorPalette that writes its RGB into a shared target array. On
 * creation it appends itself, becomes the palette's selected swatch, and restores its colour and
 * position from settings under its key. Without a stored colour, it samples the gradient bitmap at
 * its initial position, which also saves that colour. Swatches line up right to left beneath the
 * gradient tile, splitting its width, and draw or accept taps only while their palette is the
 * board's selected slot.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Color
import java.util.concurrent.ExecutionException

class PaintSwatch(val palette: ColorPalette, texture: AbstractGlTexture?,
                  val target: FloatArray, initialPosition: FloatArray,
                  val key: String) : BaseSprite(palette.paint, palette.paint.scene.engine)
{ val enabled = booleanArrayOf(true)
    val position: FloatArray
    init { attach()
        if(texture != null) addTextureFlagged(texture, true)
        val i = palette.swatches.size
        palette.swatches.add(i, this)
        palette.selected = this
        // A stored colour means the _x and _y values are read too, each falling back to 0 when
        // absent.
        var config = renderer.activity.settings().getIntOrNull(key)
        position = if(config != null) {
            setColor(config)
            val x = renderer.activity.settings().getValue(key + "_x")?.toFloat() ?: 0f
            val y = renderer.activity.settings().getValue(key + "_y")?.toFloat() ?: 0f
            floatArrayOf(x, y)
        }
        else initialPosition
        // no stored colour yet: pick it from the gradient at the initial position
        if(config == null) try {
            val bitmap = palette.gradient.bitmap as Bitmap?
            if(bitmap != null) palette.gradient.paintAt(initialPosition[0], initialPosition[1], this, bitmap)
        }
        catch (ex: ExecutionException) { ex.printStackTrace() }
        catch (ex: InterruptedException) { ex.printStackTrace() } }
    /**
     * Every swatch is laid out again so the highlight colour moves to the newly selected one.
     */
    override fun onTap() {if(enabled[0]) { palette.selected = this; palette.swatches.forEach { it.layout() }; palette.overlay.layout() }}
    override fun flush() { if(palette.paint.selected != palette) return
        // A lone swatch is never drawn.
        if(palette.swatches.size > 1 && enabled[0]) { super.flush() }}
    override fun layout()
    { width = palette.gradient.width / palette.swatches.size
        height = renderer.getPixelScaleX() * width
        x = 1 - width / 2 - (width * palette.swatches.indexOf(this))
        y = palette.gradient.y - (palette.gradient.height / 2) - (height / 2)
        val c = if(palette.selected == this) palette.board.selectedColor
        else palette.board.idleColor
        textures[0].color = c
        super.layout()
    }
    override fun hitTest(x: Float, y: Float): Boolean {
        if(palette.paint.selected != palette) return false
        return super.hitTest(x, y)
    }
    /**
     * Channels are scaled to 0..1, so a red channel of 255 becomes 1.0.
     */
    fun setColor(config: Int) { target[0] = Color.red(config) / 255f
        target[1] = Color.green(config) / 255f; target[2] = Color.blue(config) / 255f
    }
    fun savePaint(config: Int, x: Float, y: Float) { val activity = renderer.activity
        activity.settings().putValue(config, key)
        activity.settings().putValue(x, key + "_x")
        activity.settings().putValue(y, key + "_y")
        palette.paint.scene.engine.activity.logger().logTagged("Paint", key + " color=" + config + " x=" + x + "  y=" + y)
    } }
