/*
 * Adapts GLSurfaceView callbacks to GameRenderer. Drawing, resizing and surface creation are
 * forwarded, and any Throwable is printed instead of leaving the GL thread. The class keeps the
 * last surface size, falling back to the display's pixel size before the first onSurfaceChanged.
 * It also derives width and height ratios against the integer mean of the two sides. These ratios
 * are computed lazily by their getters and recomputed directly whenever the surface changes.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SurfaceRenderer(
    internal val renderer: GameRenderer,
    internal val translucent: Boolean,
    val renderMode: Int
) :
    GLSurfaceView.Renderer {

    /** Frames per second aimed at, as the renderer reads it. */
    val frameRate get() = renderMode
    /** True for the wallpaper, which draws without the UI screens. */
    val enabled get() = translucent

    protected var surfaceWidth: Int? = null
    protected var surfaceHeight: Int? = null

    /**
     * Zero means not yet computed; getWidthRatio fills it from the current or fallback size.
     */
    private var widthRatio = 0f

    private var heightRatio = 0f

    val host get() = renderer
    fun width() = getWidthRatio()
    fun height() = getHeightRatio()

    fun getSurfaceHeight(): Int {
        return surfaceHeight ?: renderer.activity.resources
            .displayMetrics.heightPixels
    }

    /** Width over height of the surface. */
    fun aspect(): Float = getSurfaceWidth().toFloat() / getSurfaceHeight()

    /**
     * For example, 1080x1920 gives an integer mean of 1500, so the height ratio is 1.28 and the
     * width ratio 0.72.
     */
    fun getHeightRatio(): Float {
        if (heightRatio == 0f)
            heightRatio =
                (getSurfaceHeight()).toFloat() / ((getSurfaceHeight() + getSurfaceWidth()) / 2)
        return heightRatio
    }

    fun getWidthRatio(): Float {
        if (widthRatio == 0f)
            widthRatio =
                (getSurfaceWidth()).toFloat() / ((getSurfaceHeight() + getSurfaceWidth()) / 2)
        return widthRatio
    }

    fun getSurfaceWidth(): Int {
        return surfaceWidth ?: renderer.activity.resources
            .displayMetrics.widthPixels
    }

    override fun onDrawFrame(gl: GL10) {
        try {
            renderer.drawFrame(gl, this)
        } catch (th: Throwable) {
            renderer.activity.getLogger()
            th.printStackTrace()
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        try {
            surfaceWidth = width
            surfaceHeight = height
            // Integer division happens before the float conversion. For example, 1081 + 1920 =
            // 3001 gives 1500, not 1500.5.
            val avarage = ((width + height) / 2).toFloat()
            widthRatio = width * 1f / avarage
            heightRatio = height * 1f / avarage
            renderer.onSurfaceChanged(this)
        } catch (th: Throwable) {
            renderer.activity.getLogger()
            th.printStackTrace()
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        try {
            // Resets the frame counter and sets the clear mask to depth plus colour buffers while
            // holding renderer.lock.
            synchronized(renderer.lock) {
                renderer.activity.getLogger().logTagged("OpenGLES2", "onSurfaceCreated")
                renderer.frameCount = 0
                renderer.clearMask =
                    GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT
            }
        } catch (th: Throwable) {
            renderer.activity.getLogger()
            th.printStackTrace()
        }
    }
}
