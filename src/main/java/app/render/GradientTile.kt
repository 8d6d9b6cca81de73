/*
 * Implements either a palette's colour-picker square (mode 0) or a palette tab (mode 1) on one
 * sprite type. In mode 0 the init builds a square gradient bitmap sized to the view, uploads it as
 * a texture and registers the tile in the board's tiles; taps inside it sample the bitmap and push
 * the colour into the palette's selected swatch. In mode 1 the tabs share the strip left over
 * after the selected slot's threshold, and tapping one makes its owner the board's selected slot
 * and lays out all tiles again. Drawing is gated: the picker only while its palette is selected,
 * tabs only while the board has two or more slots.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import app.dispatch.DispatchingFunction
import app.graphics.Board
import app.dispatch.ActionCallback
import java.util.concurrent.ExecutionException
import kotlin.math.max
import kotlin.math.min

/**
 * A single class for two roles chosen by mode. Mode 0 holds a colour bitmap; mode 1 holds an
 * ActionCallback used as its action and layout callback.
 */
class GradientTile private constructor(board: Board, val mode: Int, // mode 0 = colour picker, mode 1 = palette tab
                   val paint: Board, val owner: PaletteSlot,
                   texture: AbstractGlTexture? = null) : BaseSprite(board, paint.scene.engine) {
    fun reset() {}
    constructor(board: Board, texture: AbstractGlTexture, paint: Board, owner: PaletteSlot) : this(board, 1, paint, owner, texture)
    /**
     * The picker uses its own board as paint, so the selected-slot checks read that board.
     */
    constructor(board: Board, owner: ColorPalette) : this(board, 0, board, owner)
    // mode 0: the colour bitmap, mode 1: the callback run on layout
    var bitmap: Any? = null

    init {
        if (mode == 1) {
            bitmap = ActionCallback(5, this, board)
            listener = bitmap as ActionCallback
            attach()
            addTextureFlagged(texture!!, true)
            textures.last().scale = 0.95f
        }
        else {
            val minSize = Math.min(renderer.getViewWidth(), renderer.getViewHeight()) * 0.5f
            var maxSize = 2048
            // largest power of two not above half the shorter view side
            while (maxSize > 1 && bitmap == null) {
                maxSize /= 2
                if (maxSize > minSize) continue
                try {
                    bitmap = if (maxSize == 0 || maxSize == 0) null else Bitmap.createBitmap(
                        maxSize, maxSize, Bitmap.Config.ARGB_8888
                    )
                } catch (e: Throwable) { e.printStackTrace() }
            }
            // Six horizontal bands fill the full height in equal columns, then two vertical bands
            // over the top and bottom halves blend across them. With maxSize 512, integer division
            // gives columns 85 wide, and the last one ends exactly at 512.
            if (bitmap != null) { val c = Canvas(bitmap as Bitmap)
                drawGradientBand(0, maxSize / 6, true, -0x10000, -0xff01, c, maxSize)
                drawGradientBand(maxSize / 6, 2 * maxSize / 6, true, -0xffff01, -0xff01, c, maxSize)
                drawGradientBand(2 * maxSize / 6, 3 * maxSize / 6, true, -0xffff01, -0xff0001, c, maxSize)
                drawGradientBand(3 * maxSize / 6, 4 * maxSize / 6, true, -0xff0100, -0xff0001, c, maxSize)
                drawGradientBand(4 * maxSize / 6, 5 * maxSize / 6, true, -0xff0100, -0x100, c, maxSize)
                drawGradientBand(5 * maxSize / 6, 6 * maxSize / 6, true, -0x10000, -0x100, c, maxSize)
                drawGradientBand(0, maxSize / 2, false, -0x1, 0, c, maxSize)
                drawGradientBand(maxSize / 2, maxSize, false, -0x1000000, 0, c, maxSize)
                addTexture(BitmapTexture(renderer.resources, (bitmap as Bitmap?)!!))
            }
            // The tile is registered and given its listener even when no bitmap could be made.
            paint.tiles.add(this)
            listener = DispatchingFunction(this, 15)
        }
    }

    override fun onTap() {
        when (mode) {
            // Changing the selected slot changes the width each tab gets, so every GradientTile
            // among the board's sprites is laid out again; mode 0 does nothing on tap.
            1 -> { paint.selected = owner; for (s in paint.sprites) if (s is GradientTile) s.layout() }
        }
    }

    override fun flush() {
        if (mode == 0) { if (paint.selected == owner) super.flush() }
        else { if (paint.slots.size >= 2) super.flush() }
    }

    /**
     * Only mode 1 has an action; mode 0 returns null.
     */
    @Suppress("UNCHECKED_CAST")
    fun action(): ((Boolean) -> Unit)? = when (mode) {
        // In mode 1, bitmap holds the ActionCallback, which is returned as the action.
        1 -> bitmap as (Boolean) -> Unit
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    override fun layout() {
        when (mode) {
            // Width comes from the palette threshold, and each centre is offset by half the size
            // so the edges sit at x 1 and y 1.
            0 -> { width = (owner as ColorPalette).threshold
                height = if (renderer.getPixelScaleX() > 1) 0.45f else 0.3f
                x = 1 - width / 2; y = 1 - (height / 2)
                super.layout()
            }
            // With fewer than two slots, the tab keeps its previous geometry, and flush does not
            // draw it either.
            1 -> if (paint.slots.size >= 2) {
                var s = 0f; val sel = paint.selected; if(sel != null) s = sel.threshold
                // Example: a selected threshold of 0.35 and three slots give width 0.65 / 3 ≈
                // 0.217, so the slot at index 1 is centred at x ≈ 0.325. With no selection, the
                // full width is shared.
                width = (1 - s) / paint.slots.size
                height = Math.min(paint.spacing, width / renderer.getPixelScaleY())
                y = 1 - height / 2
                x = paint.slots.indexOf(owner) * width + width / 2
                (bitmap as (Boolean) -> Unit)(false)
                super.layout()
            }
        }
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        when (mode) {
            0 -> {
                if (paint.selected != (owner as ColorPalette)) return false
                val r = super.hitTest(x, y)
                if (r) {
                    // Converts the hit to 0..1 within the tile. With centre x 0.825 and width
                    // 0.35, a tap at 0.9 gives px ≈ 0.714.
                    val px = ((x - this.x) / width) + 0.5f
                    val py = ((y - this.y) / height) + 0.5f
                    val sel: PaintSwatch? = owner.selected
                    try { val bmp = bitmap as Bitmap?; if(bmp != null) paintAt(px, py, sel, bmp) }
                    catch (ex: InterruptedException) { ex.printStackTrace() }
                    catch (ex: ExecutionException) { ex.printStackTrace() }
                }
                // Returns the base hit result whether or not a colour was picked.
                return r
            }
        }
        return super.hitTest(x, y)
    }
    fun paintAt(px: Float, py: Float, sel: PaintSwatch?, bitmap: Bitmap) {
        // Clamps the sampled pixel to the bitmap. For example, px 1.0 on a 512 bitmap gives 512,
        // which is clamped to 511; negative values clamp to 0.
        try { val col = bitmap.getPixel(min(bitmap.width - 1, max(0, (bitmap.width * px).toInt())),
                min(bitmap.height - 1, max(0, (bitmap.height * py).toInt())))
            // The swatch's target colour, stored settings and position are updated together, then
            // the overlay is laid out. With a null swatch, only the overlay layout happens.
            sel?.setColor( col); sel?.savePaint(col, px, py); sel?.position?.set(0, px)
            sel?.position?.set(1, py)
            (owner as ColorPalette).overlay.layout()
        }
        catch (ex: InterruptedException) { ex.printStackTrace() }
        catch (ex: ExecutionException) { ex.printStackTrace() }
    }

    companion object {
        /**
         * Fills the band from start to end along one axis and the full maxSize along the other
         * with a two-colour linear gradient.
         */
        fun drawGradientBand(start: Int, end: Int, horizontal: Boolean,
                             startColor: Int, endColor: Int, c: Canvas, maxSize: Int)
        { val b = ShapeDrawable(RectShape())
            val top = if(horizontal) 0 else start
            val bottom = if(horizontal) maxSize else end; val left = if(horizontal) start else 0
            val right = if(horizontal) end else maxSize
            // The gradient runs from canvas 0 over the band's length, not from the band's start,
            // and MIRROR reflects it beyond that. So the band at 85..170 runs from its end colour
            // back to its start colour, and adjacent bands that share a colour at their common
            // edge meet without a jump.
            val gradient = LinearGradient(0f, 0f, if(horizontal) (right - left).toFloat() else 0f,
                if(!horizontal) (bottom - top).toFloat() else 0f, intArrayOf(startColor, endColor),
                null, Shader.TileMode.MIRROR )
            b.paint.shader = gradient; b.paint.style = Paint.Style.FILL
            val p = Paint(); p.style = Paint.Style.FILL; p.isAntiAlias = true
            p.shader = gradient
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), p)
        }
    }
}
