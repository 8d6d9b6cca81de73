package asd.kids_games.princess_7_zigzag

import android.content.Context
import android.content.SharedPreferences
import android.opengl.GLSurfaceView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger
import javax.microedition.khronos.opengles.GL10
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.android.controller.ActivityController

/**
 * The start command: `mvn -B test -Dtest=StartHost -Dstart.input=<file>`. Robolectric builds the
 * application from the manifest; the host plays the device and runs the input file.
 */
@RunWith(RobolectricTestRunner::class)
class StartHost {
    companion object {
        /** Before Robolectric creates the application, whose loaders start downloads at once. */
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    @Test
    fun start() {
        val input = System.getProperty("start.input") ?: "src/test/resources/start/menu.txt"
        Device().use { it.run(File(input).readLines()) }
    }

    /** The live wallpaper as the wallpaper manager starts it: `-Dtest=StartHost#wallpaper -Dwallpaper.input=<file>`. */
    @Test
    fun wallpaper() {
        val input = System.getProperty("wallpaper.input") ?: "src/test/resources/start/wallpaper.txt"
        WallpaperDevice().use { it.run(File(input).readLines()) }
    }
}

/**
 * The device's part: the activity, a GL thread drawing an 800x480 surface, the main looper, input
 * (`tap X Y`, `drag X1 Y1 X2 Y2` at screen fractions, `back`, `wait N` frames, `wait SCREEN`, `picker off|on`), and a
 * print of what the user sees change.
 */
class Device(val out: (String) -> Unit = ::println) : AutoCloseable {
    val width = 800
    val height = 480
    val app = RuntimeEnvironment.getApplication() as GameApplicationFull
    val frames = AtomicInteger()
    @Volatile var running = true
    private val seen = HashMap<String, String>()
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
        out("settings: $key = ${p.all[key]}")
    }
    val controller: ActivityController<GameActivity>
    val activity: GameActivity
    private val glThread: Thread

    init {
        Offline.install()
        out("start: ${app.javaClass.simpleName} created")
        app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener)
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        activity = controller.get()
        out("start: ${activity.javaClass.simpleName} resumed")
        val field = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }
        val renderer = field.get(activity.glView) as GLSurfaceView.Renderer
        val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, _ ->
            when (m.returnType) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
        } as GL10
        glThread = Thread({
            renderer.onSurfaceCreated(gl, null)
            renderer.onSurfaceChanged(gl, width, height)
            while (running) {
                val t = System.nanoTime()
                renderer.onDrawFrame(gl)
                frames.incrementAndGet()
                // The display's vsync: at most 60 frames a second.
                val left = (16_666_667L - (System.nanoTime() - t)) / 1_000_000L
                if (left > 0) Thread.sleep(left)
            }
        }, "GLThread-host")
        glThread.start()
    }

    /** Runs the input lines in order, then a few more frames. */
    fun run(lines: List<String>) {
        for (line in lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }) {
            out("> $line")
            val w = line.split(Regex("\\s+"))
            val f = w.drop(1).mapNotNull { it.toFloatOrNull() }
            when (w[0]) {
                "tap" -> { touch(MotionEvent.ACTION_DOWN, f[0], f[1]); frames(3); touch(MotionEvent.ACTION_UP, f[0], f[1]) }
                "drag" -> {
                    touch(MotionEvent.ACTION_DOWN, f[0], f[1])
                    for (i in 1..8) { frames(1); touch(MotionEvent.ACTION_MOVE, f[0] + (f[2] - f[0]) * i / 8, f[1] + (f[3] - f[1]) * i / 8) }
                    touch(MotionEvent.ACTION_UP, f[2], f[3])
                }
                "back" -> activity.onBackPressed()
                "picker" -> shadowOf(app).checkActivities(w[1] == "off") // off: no activity handles a wallpaper intent
                "wait" -> if (f.isNotEmpty()) frames(f[0].toInt()) else waitFor(120_000) { screenName() == w[1] }
                else -> out("unknown input: $line")
            }
            frames(2)
        }
        frames(10)
    }

    private var downTime = 0L

    /** One touch event on the activity's game frame, in the pixels of the 800x480 surface. */
    fun touch(action: Int, fx: Float, fy: Float) {
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        val ev = MotionEvent.obtain(downTime, now, action, fx * width, fy * height, 0)
        activity.gameFrame.dispatchTouchEvent(ev)
        ev.recycle()
    }

    /** Lets [n] frames pass while the main looper runs. */
    fun frames(n: Int) {
        val target = frames.get() + n
        waitFor(60_000L + n * 1000L) { frames.get() >= target }
    }

    /** Runs the main looper and prints changes until [done] holds or [timeoutMs] passes. */
    fun waitFor(timeoutMs: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            report()
            if (done()) return true
            Thread.sleep(10)
        }
        out("timeout after ${timeoutMs / 1000} s (frames ${frames.get()}, screen ${screenName()})")
        return false
    }

    /** Name of the scene's field that holds the current screen, e.g. "menu". */
    fun screenName(): String {
        if (!app.storageJob.isCompleted) return "-"
        val scene = app.renderer().gameScene()
        val current = scene.currentScreen
        val name = scene.javaClass.declaredFields.filter { it.name != "currentScreen" && it.name != "nextScreen" }
            .firstOrNull { it.isAccessible = true; it.get(scene) === current }?.name
        return if (name == "camera") "loading" else name ?: current.javaClass.simpleName
    }

    /** Prints what changed since the last look. */
    fun report() {
        val scene = if (app.storageJob.isCompleted) runCatching { app.renderer().gameScene() }.getOrNull() else null
        val screen = if (scene != null) screenName() else "-"
        show("screen", screen)
        show("loading", scene?.camera?.progressLabel?.text ?: "")
        show("loadingDone", app.loadingDone.toString())
        shadowOf(activity).nextStartedActivityForResult?.let { out("intent: ${it.intent.action} request ${it.requestCode}") }
        show("toast", ShadowToast.getTextOfLatestToast() ?: "")
        val engine = app.engine
        if (engine != null) {
            show("level", "level ${prop(engine, "id")} state ${prop(engine, "state")}")
            val girl = prop(engine, "girl")
            if (girl != null && screen == "levelScene") {
                // One line per tile row reached (or score change), with the girl's position then.
                val row = ((prop(girl, "y") as? Float) ?: 0f).toInt()
                val key = "row $row score ${prop(engine, "score")}"
                if (seen.put("girl", key) != key) out("girl: at (%.1f, %.1f), $key".format(prop(girl, "x"), prop(girl, "y")))
            }
        }
    }

    private fun show(key: String, value: String) {
        if (seen.put(key, value) != value && value.isNotEmpty()) out("$key: $value")
    }

    /** A property of [o] read by its getter or field, or null. */
    private fun prop(o: Any, name: String): Any? = runCatching {
        val get = "get" + name.replaceFirstChar { it.uppercase() }
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredMethods.firstOrNull { (it.name == get || it.name == name) && it.parameterCount == 0 }?.let { it.isAccessible = true; return it.invoke(o) }
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        null
    }.getOrNull()

    override fun close() {
        running = false
        glThread.join(10_000)
        out("end: ${frames.get()} frames, screen ${screenName()}, loadingDone ${app.loadingDone}")
        runCatching { controller.pause().stop() }.onFailure { out("stop: $it") }
        // The process ends: the application's thread pools stop with it.
        (app.scope.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
        app.dispatcher.close()
        runCatching { app.taskExecutor().executor.shutdownNow(); app.touchDispatcher().touchExecutor.shutdownNow() }
    }
}

/** The device has no network: every http(s) connection fails at once, so no run reaches a remote host. */
object Offline {
    private var installed = false

    @Synchronized
    fun install() {
        if (installed) return
        installed = true
        // A test class in another Robolectric sandbox loads its own copy of this object; the JVM keeps
        // the factory that the first copy set.
        try {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "http" && protocol != "https") null
                else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection = throw IOException("offline: $u")
                }
            }
        } catch (alreadySet: Error) {
        }
    }
}
