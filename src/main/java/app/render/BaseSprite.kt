/*
 * Base for screen sprites: each joins its Screen layer on construction, holds a list of
 * ScreenSprite entries, and turns a center and size given as screen fractions into a GL model
 * matrix. Subclasses set x, y, width and height in layout() before calling super.layout(). flush()
 * queues the entries to renderer.frameActions, hitTest() reads the same geometry, and release()
 * takes the sprite out of the layer lists.
 */
package app.render

import android.opengl.Matrix
import app.dispatch.DispatchingFunction

abstract class BaseSprite(
    @JvmField val layer: Screen,
    @JvmField val renderer: GameRenderer
) {
    /**
     * Center of the sprite as screen fractions, with y growing downward.
     */
    @JvmField var x: Float = 0.0f
    @JvmField var y: Float = 0.0f
    @JvmField var width: Float = 0.0f
    @JvmField var height: Float = 0.0f

    init {
        layer.sprites.add(this)
    }

    @JvmField val matrix: FloatArray = FloatArray(16)
    @JvmField val textures: MutableList<ScreenSprite> = ArrayList()
    /** Press callback, invoked with true while a finger is on the sprite and false otherwise. */
    open var listener: (Any?) -> Any? = DispatchingFunction(this, 14)
    @JvmField var alpha = 1f
    @JvmField var scale = 1f
    // Other names callers use for the members here.
    val commands: MutableList<ScreenSprite> get() = textures
    val style: GameRenderer get() = renderer
    fun pressListener() = listener
    fun contains(touchX: Float, touchY: Float) = hitTest(touchX, touchY)

    /**
     * Adds the default entry and then a caption-style entry, and joins the layer's renderables and
     * updatables lists; the constructor joins only sprites.
     */
    fun attach() {
        addDefaultTexture()
        val texture = ScreenSprite(this, renderer.captionStyle, false)
        textures.add(texture)
        layer.renderables.add(this)
        layer.updatables.add(this)
    }

    fun addTexture(texture: AbstractGlTexture) {
        textures.add(ScreenSprite(this, texture, false))
    }

    fun addTextureFlagged(texture: AbstractGlTexture, ownMatrix: Boolean) {
        textures.add(ScreenSprite(this, texture, ownMatrix))
    }

    fun addDefaultTexture() {
        val sprite = ScreenSprite(this, renderer.buttonStyle, false)
        textures.add(sprite)
        // Colors index 0, which is the entry just added only if the list was empty before the
        // call.
        textures[0].setColor(renderer.gridColor.clone())
    }

    open fun onTap() {}

    open fun flush() {
        for (i in textures.indices) {
            renderer.frameActions.add(textures[i])
        }
    }

    open fun layout() {
        if (textures.isEmpty()) return
        val scratch = matrix

        // Build the sprite's matrix from its position and size in screen coordinates.
        Matrix.setIdentityM(scratch, 0)
        // Maps 0..1 to -1..1 and flips y, so x = 0.25, y = 0.1 translates to (-0.5, 0.8).
        Matrix.translateM(scratch, 0, (x * 2) - 1f, -(y * 2) + 1f, 0.0f)
        val scaleWidth = width * 2
        val scaleHeight = height * 2
        if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
            Matrix.scaleM(scratch, 0, scaleWidth, scaleHeight, 1.0f)
        }
        val iterator = textures.iterator()
        while (iterator.hasNext()) {
            val sprite = iterator.next()
            // Only ownMatrix entries get a matrix here, and an entry with no texture is skipped by
            // the continue.
            if (sprite.ownMatrix) {
                val spriteMatrix = sprite.modelMatrix
                val host = sprite.parent
                val texture = sprite.texture ?: continue
                if (texture is TextTexture) {
                    val scale = sprite.computeDrawSize()
                    System.arraycopy(host.matrix, 0, spriteMatrix, 0, 16)
                    val scaleX = scale.first.toFloat()
                    val scaleY = scale.second.toFloat()
                    if (scaleX != 1.0f || scaleY != 1.0f) {
                        Matrix.scaleM(spriteMatrix, 0, scaleX, scaleY, 1.0f)
                    }
                } else {
                    // The larger of the view's height/width and the sprite's width/height is
                    // scaled to sprite.scale, and the other keeps its ratio: a 1080x1920 view with
                    // width 0.5, height 0.25 and scale 1 gives ratios 1.78 and 2, refScale 2, and
                    // scaling (0.89, 1).
                    val targetAspect = host.renderer.viewHeight.toFloat() / host.renderer.viewWidth
                    val spriteAspect = host.width / host.height
                    val refScale =
                        Math.max(Math.abs(targetAspect), Math.abs(spriteAspect)) / sprite.scale
                    val scaleRatioA = Math.abs(targetAspect / refScale)
                    val scaleRatioB = Math.abs(spriteAspect / refScale)
                    System.arraycopy(host.matrix, 0, spriteMatrix, 0, 16)
                    if (scaleRatioA != 1.0f || scaleRatioB != 1.0f) {
                        Matrix.scaleM(spriteMatrix, 0, scaleRatioA, scaleRatioB, 1.0f)
                    }
                }
            }
        }
    }

    /**
     * Strict bounds around the center: with x = 0.5 and width = 0.2, only touchX strictly between
     * 0.4 and 0.6 hits.
     */
    open fun hitTest(touchX: Float, touchY: Float): Boolean =
        Math.abs(touchX - x) < width / 2 && Math.abs(touchY - y) < height / 2

    fun release() {
        // Only the last entry's texture is released; the sprite then leaves all three layer lists.
        val sprite = textures.lastOrNull()
        sprite?.texture?.release()
        layer.sprites.remove(this)
        layer.renderables.remove(this)
        layer.updatables.remove(this)
    }
}
