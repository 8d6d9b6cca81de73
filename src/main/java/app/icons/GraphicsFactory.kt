/*
 * Turns drawables and text into renderer textures and shares them through a reference-counted
 * cache, so every loader and static form ends in cached. prepareFrame drains the calling GL
 * thread's queue of offscreen nodes before a frame and restores the viewport and background that
 * offscreen rendering changes. renderToBitmap reads back whatever framebuffer the caller has
 * bound.
 */
package app.icons

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLES20.*
import app.render.AbstractGlTexture
import app.render.BitmapKey
import app.render.GameRenderer
import app.render.MaskedTexture
import app.render.OffscreenRenderNode
import app.render.TextTexture
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ceil

/**
 * Makes the renderer's textures (from drawables, from text, masked pairs) and keeps them in a
 * cache keyed by toString(), so one image is one texture however many sprites use it. Also runs
 * the offscreen renders that are due on a GL thread before its frame.
 */
class GraphicsFactory(val renderer: GameRenderer) {
    val app: GameApplicationFull = renderer.activity
    val context get() = app
    /**
     * Guarded by its own lock in cached. Textures that must stay separate need different toString
     * results.
     */
    val textureCache = HashMap<String, AbstractGlTexture>()
    /** Offscreen nodes waiting to be rendered, by GL thread id. */
    val threadQueues = HashMap<Long, ArrayList<OffscreenRenderNode>>()

    /** The cached texture equal to [texture] (or [texture] itself), with one more holder. */
    @Suppress("UNCHECKED_CAST")
    fun <T : AbstractGlTexture> cached(texture: T): T = synchronized(textureCache) {
        // On a miss the argument itself is stored and returned. On a hit the argument is dropped
        // and the stored texture comes back, cast to T unchecked.
        val t = textureCache.getOrPut(texture.toString()) { texture } as T
        // Counted on hits and misses alike, so each call adds one holder.
        t.refCount++
        t
    }

    /** Texture of a drawable, decoded at [sampleSize] (sides must be powers of two). */
    fun loadTexture(
        resId: Int, minFilter: Int = GL_LINEAR, magFilter: Int = GL_LINEAR, sampleSize: Int = 1,
        wrapS: Int = GL_CLAMP_TO_EDGE, wrapT: Int = GL_CLAMP_TO_EDGE
    ): BitmapKey = cached(BitmapKey(this, resId, minFilter, magFilter, sampleSize, wrapS, wrapT))

    /**
     * Texture of [text] (lines split by '\n') drawn [height] px high; the bitmap is as many heights
     * wide as the widest line needs, and lineSpacing keeps the exact width ÷ height ratio.
     */
    fun textTexture(text: String, height: Int = renderer.fontSize, color: Int = Color.WHITE): TextTexture {
        val lines = text.split("\n")
        // Each line gets an equal share of the height: 64 px over two lines draws at 32 px.
        val paint = Paint().apply { textSize = height.toFloat() / lines.size; typeface = Typeface.SANS_SERIF }
        val ratio = (lines.maxOfOrNull { paint.measureText(it) } ?: 0f) / height
        // A 100 px widest line at height 64 gives a ratio of 1.5625 and a bitmap 2 heights wide.
        // Empty text gives a ratio of 0 and still gets 1.
        return cached(TextTexture(this, text, color, height, ceil(ratio).toInt().coerceAtLeast(1), ratio))
    }

    fun createLabel(text: String, height: Int) = textTexture(text, height)

    /** Drawable [resId] with its alpha cut by the red channel of drawable [maskId]. */
    fun createPair(resId: Int, maskId: Int): MaskedTexture {
        val main = loadTexture(resId)
        val mask = loadTexture(maskId)
        // Starting from zero counts, a first call leaves main, mask and pair at one. A repeat
        // raises all three to two, then the check below returns main and mask to one, and the
        // newly built pair object is discarded.
        val pair = cached(MaskedTexture(this, main, mask))
        // an existing pair already holds its two textures
        if (pair.refCount > 1) { main.refCount--; mask.refCount-- }
        return pair
    }

    /** Renders the offscreen nodes registered on the calling GL thread into their targets. */
    fun prepareFrame() {
        val queue = synchronized(threadQueues) { threadQueues[Thread.currentThread().id] } ?: return
        // The queue is copied and cleared under its own lock and rendered outside it, so a node
        // queued during these renders waits for the next frame.
        val nodes = synchronized(queue) { ArrayList(queue).also { queue.clear() } }
        if (nodes.isEmpty()) return
        for (node in nodes) node.updateTask.run()
        // Runs only when something was rendered, putting back the screen viewport and clear colour
        // that offscreen renders replace.
        glViewport(0, 0, renderer.getViewWidth(), renderer.getViewHeight())
        renderer.setBackground(renderer.bgColor)
    }

    /** Reads the bound framebuffer (the node's target) into [target] or a new ARGB bitmap. */
    fun renderToBitmap(node: OffscreenRenderNode, target: Bitmap? = null): Bitmap? {
        val w = node.renderWidth
        val h = node.renderHeight
        val buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder())
        glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, buffer)
        val pixels = IntArray(w * h)
        for (i in pixels.indices) {
            val r = buffer.get(i * 4).toInt() and 255
            val g = buffer.get(i * 4 + 1).toInt() and 255
            val b = buffer.get(i * 4 + 2).toInt() and 255
            val a = buffer.get(i * 4 + 3).toInt() and 255
            // Masking with 255 undoes byte sign extension. The r, g, b, a bytes 255, 0, 0, 128
            // become 0x80FF0000, in the ARGB order Bitmap uses.
            pixels[i] = (a shl 24) or (r shl 16) or (g shl 8) or b
        }
        // target is reused only if it is mutable and exactly w by h. Otherwise it is left
        // untouched and a new bitmap is returned, so the result is never null.
        val bitmap = target?.takeIf { it.isMutable && it.width == w && it.height == h }
            ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Drawable texture under the name the screens call it by. */
    fun createImage(resId: Int): BitmapKey = loadTexture(resId)

    /** Text texture at the default height under the name the screens call it by. */
    fun createText(text: String): TextTexture = textTexture(text)
    fun textureFromResource(resId: Int): BitmapKey = loadTexture(resId)
    fun textureFromText(text: String, height: Int = renderer.fontSize): TextTexture = textTexture(text, height)

    /**
     * The static forms the sprites call: a factory, the arguments, and the mask of the defaulted
     * optional arguments (bit 2 clear = the height is given; resource forms take every default).
     */
    companion object {
        @JvmStatic fun createIcon(f: GraphicsFactory, resId: Int, a: Int, b: Int, mask: Int) = f.loadTexture(resId)
        @JvmStatic fun imageTexture(f: GraphicsFactory, resId: Int, a: Int, b: Int, mask: Int) = f.loadTexture(resId)
        @JvmStatic fun texture(f: GraphicsFactory, resId: Int, a: Int, b: Int, mask: Int) = f.loadTexture(resId)
        @JvmStatic fun loadTexture(f: GraphicsFactory, resId: Int, a: Int, b: Int, mask: Int) = f.loadTexture(resId)
        @JvmStatic fun create(f: GraphicsFactory, resId: Int, maskId: Int) = f.createPair(resId, maskId)
        // mask 0 uses the given height; mask 2 ignores it and falls back to renderer.fontSize.
        @JvmStatic fun createText(f: GraphicsFactory, text: String, height: Int, mask: Int) =
            if (mask and 2 == 0) f.textTexture(text, height) else f.textTexture(text)
        @JvmStatic fun textTexture(f: GraphicsFactory, text: String, height: Int, mask: Int) = createText(f, text, height, mask)
        @JvmStatic fun createTextTexture(f: GraphicsFactory, text: String, height: Int, mask: Int) = createText(f, text, height, mask)
        @JvmStatic fun createButtonTexture(f: GraphicsFactory, resId: Int, maskId: Int) = f.createPair(resId, maskId)
        @JvmStatic fun textureWithNormals(f: GraphicsFactory, resId: Int, maskId: Int) = f.createPair(resId, maskId)
        @JvmStatic fun createPair(factory: GraphicsFactory, resId: Int, maskId: Int) = factory.createPair(resId, maskId)
    }
}
