/*
 * Runs the live wallpaper under Robolectric without an activity. The service is created, and its
 * engine is given a binding object so it acts as the installed wallpaper, not a preview. A GL
 * thread then draws through the engine's view renderer with no frame limit, but only while
 * visible. Scripts, touches and polling follow Device's pattern and share runInput, startGlThread,
 * DeviceClock and screenName. Visibility goes to the engine and into a flag that gates both
 * drawing and waiting.
 */
package asd.kids_games.princess_7_zigzag

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.WindowManager
import app.render.WallpaperEngine
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import sun.misc.Unsafe

/**
 * The wallpaper's part of the device: Robolectric creates the Wallpaper service, the host binds its
 * engine as the wallpaper manager would (not a preview), gives it its surface holder, plays the GL
 * thread of HolderGLView's renderer while the engine is visible, and runs input lines (`visible`,
 * `hidden`, `tap X Y`, `drag X1 Y1 X2 Y2`, `wait N` frames), printing what changes. The clock runs as the device's does.
 */
class WallpaperDevice(val out: (String) -> Unit = ::println) : AutoCloseable {
    /**
     * Portrait, so `tap 0.5 0.5` lands at (240, 400).
     */
    val width = 480
    val height = 800

    init {
        // The device's media decoders: every track opens, lasting a minute; before the app, whose music starts at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }
    val app = RuntimeEnvironment.getApplication() as GameApplicationFull
    /**
     * create() runs the service's onCreate.
     */
    val controller: ServiceController<Wallpaper> = Robolectric.buildService(Wallpaper::class.java).create()
    /**
     * The engine is made directly, not through a system bind.
     */
    val engine = controller.get().onCreateEngine() as WallpaperEngine
    val frames = AtomicInteger()
    /**
     * False at first, so nothing is drawn until a `visible` line.
     */
    @Volatile var visible = false
    @Volatile var running = true
    private val clock = DeviceClock()
    private val seen = HashMap<String, String>()
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
        out("settings: $key = ${p.all[key]}")
    }
    private val glThread: Thread

    init {
        out("wallpaper: ${controller.get().javaClass.simpleName} created, ${engine.javaClass.simpleName} made")
        app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener)
        // The system's binding of the engine (not a preview), left unconstructed: its constructor needs
        // WallpaperManager, which this Robolectric cannot load, and queues a window attach.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // allocateInstance runs no constructor, so every field holds its default value; mIsPreview
        // is false.
        val wrapper = unsafe.allocateInstance(Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper"))
        // With this binding set, the engine's isPreview reads false.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper)
        // Runs before the GL thread starts.
        engine.onCreate(engine.surfaceHolder)
        // Like GLSurfaceView's GL thread: it draws only between onResume (visible) and onPause (hidden).
        glThread = startGlThread(engine.glView, width, height, "GLThread-wallpaper", 0L, frames, { running }, { visible })
    }

    /** Runs the input lines in order. */
    fun run(lines: List<String>) = runInput(lines, out, ::touch, ::frames) { w, f ->
        when (w[0]) {
            "visible", "hidden" -> reportVisibility(w[0] == "visible")
            "wait" -> frames(f[0].toInt())
            else -> return@runInput false
        }
        true
    }

    /** Reports the engine's visibility, as the wallpaper manager does when the home screen shows or hides. */
    fun reportVisibility(v: Boolean) {
        // The engine is told first and the flag is flipped after, so drawing resumes only once the
        // engine has handled the change.
        engine.onVisibilityChanged(v)
        visible = v
        out("visibility: ${if (v) "visible" else "hidden"} after ${frames.get()} frames")
    }

    private var downTime = 0L

    /** One touch on the wallpaper; Android delivers it only when the engine enabled touch events. */
    fun touch(action: Int, fx: Float, fy: Float) {
        // mWindowFlags holds the flags the engine set through setTouchEventsEnabled.
        val flags = ReflectionHelpers.getField<Int>(engine, "mWindowFlags")
        // Nothing is dispatched then, and the clock does not move.
        if (flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) return out("touch not delivered: touch events disabled")
        clock.tick()
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        val ev = MotionEvent.obtain(downTime, now, action, fx * width, fy * height, 0)
        engine.onTouchEvent(ev)
        ev.recycle()
    }

    /** Lets [n] frames pass (a frame's time at 30 fps each while hidden) while the main looper runs. */
    fun frames(n: Int) {
        val target = frames.get() + n
        // While visible, it waits for n frames, up to a minute plus a second per frame. While
        // hidden it simply spends 33 ms per frame, e.g. 330 ms for `wait 10`.
        val end = System.currentTimeMillis() + if (visible) 60_000L + n * 1000L else n * 33L
        // Ends early only when visible and the target has been reached.
        while (System.currentTimeMillis() < end && !(visible && frames.get() >= target)) {
            clock.tick()
            shadowOf(Looper.getMainLooper()).idle()
            report()
            Thread.sleep(10)
        }
        if (visible && frames.get() < target) out("timeout (frames ${frames.get()})")
    }

    /** Prints what changed since the last look. */
    fun report() {
        show("control", app.controlType.name)
        show("screen", runCatching { screenName(app) }.getOrDefault("-"))
        show("state", app.engine?.state?.toString() ?: "")
        // No touches line is printed until exitSceneJob has completed.
        if (app.exitSceneJob.isCompleted) show("touches", "${app.touchDispatcher().touchExecutor.completedTaskCount} handled by the dispatcher")
    }

    private fun show(key: String, value: String) {
        if (seen.put(key, value) != value && value.isNotEmpty()) out("$key: $value")
    }

    override fun close() {
        running = false
        glThread.join(10_000)
        // Runs once more after the GL thread has stopped, so the final values are printed.
        report()
        out("end: ${frames.get()} frames drawn, ${if (visible) "visible" else "hidden"}, state ${app.engine?.state}")
        // A failing destroy is printed, so endProcess still runs.
        runCatching { controller.destroy() }.onFailure { out("destroy: $it") }
        app.endProcess()
    }
}
