/*
 * Drives each GL frame and owns the shared drawing resources. drawFrame re-runs onSurfaceChanged
 * when the surface object, or its width or height ratio, no longer matches the current screen's
 * camera zoom. It then paces the frame to the surface frame rate, runs a few queued tasks for the
 * calling thread, clears, adjusts quality, draws the current screen and finally draws the UI nodes
 * collected in frameActions. The scene and the current screen come from two coroutines started in
 * init, and gameScene and currentScreen block until those finish. drawFrame and onSurfaceChanged
 * both hold lock, so they never run at the same time.
 */
package app.render

import android.graphics.BlurMaskFilter
import android.opengl.GLES20
import app.icons.GraphicsFactory
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Renderer main draw and update loop
 */
abstract class GameRenderer(val activity: GameApplicationFull) {
    val pendingActions = ArrayList<ShaderProgram>()
    /**
     * UI nodes drawn by uiProgram at the end of each drawFrame; the list is cleared after every
     * frame, so nodes must be added again each frame.
     */
    val frameActions = ArrayList<SceneNode>()
    val resources = GraphicsFactory(this)
    /**
     * Task queues keyed by thread id; enqueue adds to one, and drawFrame drains only the queue of
     * the thread it runs on.
     */
    val threadQueues = ConcurrentHashMap<Long, ConcurrentLinkedQueue<FutureTask<*>>>()

    val planeLayer: Model3D

    /**
     * Four style textures, loaded once in init through resources.
     */
    val titleStyle: AbstractGlTexture
    val bodyStyle: AbstractGlTexture
    val buttonStyle: AbstractGlTexture
    val captionStyle: AbstractGlTexture

    private var surfaceRenderer: SurfaceRenderer? = null
    val app get() = activity
    /** The unit quad (UI nodes, offscreen composites) and the mask program, under other names. */
    val quadModel get() = planeLayer
    val defaultProgram get() = bgProgram
    /** Names the level renderer uses: the texture factory, the scenes and the current level renderer. */
    val context get() = resources
    fun setClearColor(c: FloatArray) = setBackground(c)
    fun aspect(): Float = getViewWidth().toFloat() / getViewHeight()
    fun screenState() = gameScene()
    fun scenes() = gameScene()
    fun gameRenderer() = currentScreen()
    /** The current surface, read by the touch dispatch. */
    val viewport: SurfaceRenderer? get() = surfaceRenderer

    fun enqueue(value: FutureTask<*>, threadId: Long) {
        var q = threadQueues.get(threadId)

        // putIfAbsent keeps whichever queue won a concurrent creation, so a task is never added to
        // a queue that was then discarded.
        if (q == null) {
            q = ConcurrentLinkedQueue()
            q = threadQueues.putIfAbsent(threadId, q) ?: q
        }

        q.add(value)
    }

    val gridColor = floatArrayOf(1.0f, 0.0f, 1.0f, 0.5f)
    val lineColor = floatArrayOf(1.0f, 1.0f, 0.0f, 0.5f)

    /**
     * Recomputed in onSurfaceChanged as a power of two from 16 to 128.
     */
    var fontSize = 128

    private var lastNanos = 0L

    /**
     * Fraction of the shorter surface side that onSurfaceChanged uses to choose fontSize.
     */
    val scale = 1f / 6f

    var listener: ShaderProgram? = null

    val uiProgram: NodeRenderProgram

    val bgProgram: NodeRenderProgram

    /**
     * Upper bound on lastFrameMs, so a long stall passes at most 30 ms to the screen's
     * onDrawFrame.
     */
    private val maxFrameMs = 30L

    /** Nanoseconds left until the quality is reported once; loadAll sets it, each frame counts it down. */
    var fpsTimer: Long? = null
    var frameCount = 0
    private var lastFrameMs = 0L
    var clearMask = GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT

    private val maxTasksPerFrame = 5

    val lock = Any()

    val renderJob: Deferred<Any?>
    private val updateJob: Deferred<Any?>

    @Throws(InterruptedException::class)
    fun drawFrame(gl: GL10, surface: SurfaceRenderer) {
        synchronized(lock) {
            // A changed surface object always triggers onSurfaceChanged; the same surface does so
            // only when a current screen exists and its camera zoomX or zoomY differs from the
            // surface ratios.
            if (surface == surfaceRenderer) {
                if (this.currentScreen() != null) {
                    val w = this.currentScreen()?.viewProjection?.camera as ProjectionCamera?
                    val projectionCameraWidthRatio = w?.zoomX
                    if (projectionCameraWidthRatio != null && projectionCameraWidthRatio == surface.getWidthRatio()) {
                        val h = this.currentScreen()?.viewProjection?.camera as ProjectionCamera?
                        val projectionCameraHeightRatio = h?.zoomY
                        if (!(projectionCameraHeightRatio != null && projectionCameraHeightRatio == surface.getHeightRatio())) {
                            surfaceRenderer = surface
                            onSurfaceChanged(surface)
                        }
                    } else {
                        surfaceRenderer = surface
                        this.onSurfaceChanged(surface)
                    }
                }
            } else {
                surfaceRenderer = surface
                onSurfaceChanged(surface)
            }
            // Frame budget in nanoseconds; e.g. a frameRate of 60 gives about 16.7 ms, and if 10
            // ms has passed since lastNanos, the thread sleeps for the remaining 6.7 ms.
            val nano1 = 1000000000 / surface.frameRate
            val nano2 = System.nanoTime() - lastNanos
            val nanoDiff = nano1 - nano2

            if (nanoDiff > 0L) {
                TimeUnit.NANOSECONDS.sleep(nanoDiff)
            } else if (nano2 > nano1 * 2) {
                activity.getLogger().logTagged("frameTimeMs", "" + lastFrameMs + "   " + (this as app.graphics.GameRenderer2).textureLoader.targetFps + "fps.")
            }

            // s is the full interval since the last frame, sleep included; it is counted off
            // fpsTimer (null stays null) and clamped into lastFrameMs, e.g. 50 ms becomes 30.
            val s = System.nanoTime() - lastNanos
            lastNanos = System.nanoTime()
            fpsTimer = fpsTimer?.minus(s)
            lastFrameMs = max(0L, min(maxFrameMs, s / 1000000))

            try {
                // The drawing thread registers its queue, so loadAll can hand it the pre-cache task.
                val q = threadQueues.getOrPut(Thread.currentThread().id) { ConcurrentLinkedQueue() }

                if (q != null && !q.isEmpty()) {
                    // Runs only tasks present when the frame starts, at most maxTasksPerFrame of
                    // them; tasks added meanwhile or left over wait for the next frame.
                    var taskCount = min(q.size, maxTasksPerFrame)
                    while (taskCount-- > 0) {
                        q.poll()?.run()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            listener?.disableAttribs(this)

            if (!surface.enabled)
                // gameScene blocks until the scene coroutine completes, so on a disabled surface
                // the frame waits here.
                gameScene()

            try {
                ++frameCount

                // Reports the quality level once, when the countdown drops below zero, then clears
                // the timer so the report is not repeated.
                if (fpsTimer != null && fpsTimer!! < 0) {
                    fpsTimer = null
                    val qualityController = (this as app.graphics.GameRenderer2).textureLoader
                    if (qualityController != null) {
                        val info = "" + qualityController.qualityLevel + "/" + qualityController.qualityLevels
                        activity.getLogger().logDebug("quality10s", info)
                    }
                }

                resources.prepareFrame()

                GLES20.glClear(clearMask)
                // Quality adjustment and its logging are wrapped so a failure there never stops
                // the frame.
                try {
                    (this as app.graphics.GameRenderer2).textureLoader.adjustQuality(this, surface)

                    // At frame 3600 the target fps is logged, bucketed to tens, e.g. 57 gives
                    // "50+".
                    if (frameCount == 60 * 60) {
                        val qualityController = (this as app.graphics.GameRenderer2).textureLoader
                        val info = "" + (qualityController.targetFps / 10) + "0+"
                        activity.getLogger().logDebug("FPS", info)
                        activity.getLogger().logTagged("FPS", "" + qualityController.targetFps.toString())
                    }
                } catch (ignored: Throwable) {
                }

                try {
                    val g = this.currentScreen()

                    if (g != null) {
                        g.onDrawFrame(frameCount, lastFrameMs, s)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // The UI is drawn only after the plane model has loaded; a loaded mesh with no
                // vertices is logged as an error on every frame.
                if (planeLayer.loaded) {
                    if (planeLayer.meshes[0].vertexCount == 0) {
                        activity.getLogger().printError(Throwable("plane.vertexes=0"))
                    }

                    // UI drawing
                    uiProgram.useProgram(uiProgram.currentBinding as app.camera.ViewProjectionControl)

                    if (!surface.enabled) {
                        val scene = gameScene()

                        // Switches to nextScreen at most once per frame: exits the old screen,
                        // enters the new one, then calls resume and pause on it in that order.
                        if (scene.currentScreen != scene.nextScreen) {
                            scene.currentScreen?.exit()
                            scene.currentScreen = scene.nextScreen
                            scene.currentScreen?.enter()
                            scene.nextScreen?.resume()
                            scene.nextScreen?.pause()
                        }

                        scene.currentScreen?.update()
                    }

                    uiProgram.drawNodes(frameActions)
                }
            } catch (t: Throwable) {
                activity.getLogger().printError(t)
            }
            // Runs even after a caught error, so nodes queued for one frame never carry over to
            // the next.
            frameActions.clear()
        }
    }

    /**
     * Raises the thread priority, picks fontSize, sets the viewport and restarts the frame clock.
     * It then pauses a running game, re-enters the scene's current screen, restores the clear
     * color, depth test and alpha blending, and passes the surface to the current screen.
     */
    fun onSurfaceChanged(surface: SurfaceRenderer) {
        synchronized(lock) {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            activity.getLogger().logTagged("OpenGLES2", "onSurfaceChanged ${Thread.currentThread().name} w=${surface.getSurfaceWidth()} h=${surface.getSurfaceHeight()}")
            val v = (min(surface.getSurfaceWidth(), surface.getSurfaceHeight()) * scale).toInt()

            // largest power of two from 2^4 to 2^7 that fits the scaled surface size
            var size = 2.0.pow(4.0).roundToInt()
            // Example: a 1080x1920 surface gives v = 180 and fontSize 128; a 500x800 surface gives
            // v = 83, the loop stops at 128, and fontSize is 64; a v below 32 keeps 16.
            for (i in 5 until 8) {
                if (v < 2.0.pow(i).roundToInt()) {
                    break
                }
                size = 2.0.pow(i).roundToInt()
            }

            fontSize = size
            println("fontSize=" + fontSize)

            GLES20.glViewport(0, 0, surface.getSurfaceWidth(), surface.getSurfaceHeight())

            // Restarting the clock keeps the first frame after a change from counting the time the
            // change took.
            lastNanos = System.nanoTime()

            if (activity.gameEngine().phase == GameState.Progress) {
                activity.gameEngine().phase = GameState.Pause
            }

            val screen = gameScene().currentScreen

            screen?.enter()

            setBackground(bgColor)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

            this.currentScreen()?.onSurfaceChanged(surface)
            // Assigned last; drawFrame compares against this to detect the next change.
            surfaceRenderer = surface
        }
    }

    fun setBackground(c: FloatArray) {
        // The color is stored so onSurfaceChanged can apply it again after resetting the GL state.
        bgColor = c
        GLES20.glClearColor(c[0], c[1], c[2], c[3])
    }

    var bgColor = floatArrayOf(0f, 0f, 0f, 1f)

    companion object {
        init {
            // unit axis vectors
            Vector3(1, 0, 0)
            Vector3(0, 1, 0)
            Vector3(0, 0, 1)
        }

        val blurMaskFilter = BlurMaskFilter(7.0f, BlurMaskFilter.Blur.NORMAL)
    }

    fun getViewWidth(): Int {
        // Before any surface is set, the display metrics are used instead.
        return surfaceRenderer?.getSurfaceWidth() ?: activity.resources.displayMetrics.widthPixels
    }

    fun getViewHeight(): Int {
        return surfaceRenderer?.getSurfaceHeight() ?: activity.resources.displayMetrics.heightPixels
    }

    fun getPixelScaleX(): Float {
        // Without a surface, the scale is width over the integer mean of width and height, e.g.
        // 1080x1920 gives 1080 / 1500 = 0.72.
        return surfaceRenderer?.getWidthRatio() ?: (getViewWidth() * 1.0f / ((getViewWidth() + getViewHeight()) / 2))
    }

    fun getPixelScaleY(): Float {
        return surfaceRenderer?.getHeightRatio() ?: (getViewHeight() * 1.0f / ((getViewWidth() + getViewHeight()) / 2))
    }

    /**
     * Blocks the caller until the state coroutine returns, then casts its result.
     */
    fun gameScene(): GameScene = runBlocking { updateJob.await() } as GameScene
    val sceneState get() = gameScene()
    fun settingsState() = gameScene()
    /** The screen that takes input now. */
    fun screen() = gameScene().currentScreen

    /**
     * Blocks until the renderer coroutine returns; the result may be null.
     */
    fun currentScreen(): game.GameRenderer? = runBlocking { renderJob.await() } as game.GameRenderer?

    init {
        LinkedList<Any>()
        uiProgram = NodeRenderProgram(this, 1)
        uiProgram.password = "uiProgram"
        bgProgram = NodeRenderProgram(this, 0)
        ConcurrentLinkedQueue<Any>()
        ConcurrentLinkedQueue<Any>()
        planeLayer = Model3D(this, R.raw.plane_quad)
        titleStyle = resources.loadTexture(R.drawable.style_title)
        bodyStyle = resources.loadTexture(R.drawable.style_body)
        buttonStyle = resources.loadTexture(R.drawable.style_button)
        captionStyle = resources.loadTexture(R.drawable.style_caption)
        // Both jobs start immediately in the activity scope; their results are read only through
        // currentScreen and gameScene.
        renderJob = activity.scope.async(start = CoroutineStart.DEFAULT, block = CreateRenderersCoroutine(this))
        updateJob = activity.scope.async(block = CreateStateCoroutine(this))
    }
}
