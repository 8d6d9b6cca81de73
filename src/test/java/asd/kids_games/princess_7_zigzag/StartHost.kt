/*
 * Drives the game under Robolectric as a device would, and is started from a test that reads a
 * script of input lines. A Device builds the app's activity, and a GL thread draws through the
 * view's renderer on a GL10 that does nothing. The test thread then feeds taps, drags and commands
 * while it pumps the main looper. Order matters: Offline must block the network, and DataServer
 * must write ad_settings.txt into the data folder, before the application is first fetched. Every
 * wait loop moves Robolectric's clock by the real elapsed time, idles the looper and prints only
 * values that changed.
 */
package asd.kids_games.princess_7_zigzag

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.opengl.GLSurfaceView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.android.controller.ActivityController

/**
 * The start command: `mvn -B test -Dtest=StartHost -Dstart.input=<file>`. Robolectric builds the
 * application from the manifest; the host plays the device and runs the input file.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the app starts in Device, after DataServer wrote ad_settings.txt
@GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps are really drawn, as on a device (the editor's palette)
class StartHost {
    companion object {
        /** Before Robolectric creates the application, whose loaders start downloads at once. */
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    /**
     * Takes the script path from a system property and falls back to the menu script. serve=true
     * also starts DataServer, so the app's file and ad requests are answered from local files.
     */
    @Test
    fun start() {
        val input = System.getProperty("start.input") ?: "src/test/resources/start/menu.txt"
        // use closes the Device even when a line throws, which stops the GL thread and the
        // application's executors before the next test runs.
        Device(serve = true).use { it.run(File(input).readLines()) }
    }

    /** The live wallpaper as the wallpaper manager starts it: `-Dtest=StartHost#wallpaper -Dwallpaper.input=<file>`. */
    @Test
    fun wallpaper() {
        // This path starts no DataServer, so no ad_settings.txt is written and no local server
        // answers.
        val input = System.getProperty("wallpaper.input") ?: "src/test/resources/start/wallpaper.txt"
        WallpaperDevice().use { it.run(File(input).readLines()) }
    }
}

/**
 * The device's part: the activity, a GL thread drawing an 800x480 surface, the main looper, input
 * (`tap X Y`, `drag X1 Y1 X2 Y2` at screen fractions, `back`, `pause`, `resume`, `wait N` frames, `wait SCREEN`,
 * `wait row N`, `picker off|on`), and a print of what the user sees change. The clock runs as the device's does.
 */
class Device(serve: Boolean = false, val out: (String) -> Unit = ::println) : AutoCloseable {
    /** The game's servers on 127.0.0.1 (see [DataServer]); before the app, whose loaders read ad_settings.txt at once. */
    val server = if (serve) DataServer() else null

    init {
        // The device's media decoders: every track opens, lasting a minute; before the app, whose music starts at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }
    /**
     * Touch fractions are scaled by this size, so `tap 0.5 0.5` lands at (400, 240).
     */
    val width = 800
    val height = 480
    val app = RuntimeEnvironment.getApplication() as GameApplicationFull
    /**
     * Incremented by the GL thread and read by the test thread, hence atomic.
     */
    val frames = AtomicInteger()
    /**
     * Polled by the GL loop on every pass; close() clears it to end that loop.
     */
    @Volatile var running = true
    /** Between `pause` and `resume`: the GL view draws nothing, as GLSurfaceView's thread waits. */
    @Volatile var paused = false
    /**
     * Created before the first tick, so that tick advances only by the time since construction.
     */
    private val clock = DeviceClock()
    private val audio = app.getSystemService(AudioManager::class.java)!!
    /**
     * Holds the last value printed for each key. report also uses the keys "sounds" and "girl" as
     * a once-only marker and a per-row marker.
     */
    private val seen = HashMap<String, String>()
    /**
     * The raw resources that report marks as loaded and then checks for playback.
     */
    private val sounds = listOf(R.raw.sound_ambient, R.raw.sound_collision, R.raw.sound_bonus)
    /**
     * Kept in a field because the preferences hold their listeners weakly; a local lambda could be
     * collected and stop printing.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
        out("settings: $key = ${p.all[key]}")
    }
    val controller: ActivityController<GameActivity>
    val activity: GameActivity
    private val glThread: Thread

    /**
     * Runs after the field initializers above, so the media info provider and the server are ready
     * before buildActivity starts the game.
     */
    init {
        // Repeated for callers that make a Device without a @BeforeClass; the installed flag makes
        // a second call do nothing.
        Offline.install()
        out("start: ${app.javaClass.simpleName} created")
        app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefsListener)
        // setup() takes the activity through create, start and resume, so it is resumed when this
        // returns.
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        activity = controller.get()
        out("start: ${activity.javaClass.simpleName} resumed")
        // The display's vsync: at most 60 frames a second.
        glThread = startGlThread(activity.glView, width, height, "GLThread-host", 16_666_667L, frames, { running }, { !paused })
    }

    /** Runs the input lines in order, then a few more frames. */
    fun run(lines: List<String>) {
        // tap and drag are handled inside runInput, and this lambda takes the remaining words. It
        // returns false for an unknown word, so runInput prints it as unknown. wait has three
        // forms: `wait row 3` waits until the girl's y reaches 3; `wait 30` lets 30 frames pass;
        // `wait menu` waits until screenName() is "menu". The row and screen forms give up after
        // two minutes.
        runInput(lines, out, ::touch, ::frames) { w, f ->
            when (w[0]) {
                "back" -> activity.onBackPressed()
                // Home and back to the app: the activity stops and starts again.
                "pause" -> { controller.pause().stop(); paused = true }
                "resume" -> { paused = false; controller.restart().resume() }
                "picker" -> shadowOf(app).checkActivities(w[1] == "off") // off: no activity handles a wallpaper intent
                "wait" -> if (w[1] == "row") waitFor(120_000) { (app.engine?.girl?.y() ?: 0f) >= f[0] }
                    else if (f.isNotEmpty()) frames(f[0].toInt()) else waitFor(120_000) { screenName() == w[1] }
                else -> return@runInput false
            }
            true
        }
        // Gives the last line's effects time to be drawn and printed before close.
        frames(10)
    }

    /**
     * The time of the last ACTION_DOWN; every later event of the same gesture carries it as its
     * downTime.
     */
    private var downTime = 0L

    /** One touch event on the activity's game frame, in the pixels of the 800x480 surface. */
    fun touch(action: Int, fx: Float, fy: Float) {
        // The clock moves first, so each event's time is later than the one before.
        clock.tick()
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        // The last argument is the meta state. x and y are scaled, e.g. fx 0.25 gives x 200.
        val ev = MotionEvent.obtain(downTime, now, action, fx * width, fy * height, 0)
        activity.gameFrame.dispatchTouchEvent(ev)
        // Gives the event back to MotionEvent's pool after dispatch.
        ev.recycle()
    }

    /** Lets [n] frames pass while the main looper runs. */
    fun frames(n: Int) {
        // While paused no frame is drawn: a frame's time passes instead.
        if (paused) { val end = System.currentTimeMillis() + n * 17L; waitFor(n * 17L + 1000) { System.currentTimeMillis() >= end }; return }
        // The target is absolute, so frames drawn during the wait count toward it. The limit is a
        // minute plus a second per frame, e.g. 70 s for 10 frames.
        val target = frames.get() + n
        waitFor(60_000L + n * 1000L) { frames.get() >= target }
    }

    /** Runs the main looper and prints changes until [done] holds or [timeoutMs] passes. */
    fun waitFor(timeoutMs: Long, done: () -> Boolean): Boolean {
        // The deadline uses wall-clock time, not Robolectric's clock, which only tick moves.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            clock.tick()
            // The tick comes first, so delayed messages whose time has now come run in this pass.
            shadowOf(Looper.getMainLooper()).idle()
            report()
            if (done()) return true
            // Yields so the GL thread can draw between passes.
            Thread.sleep(10)
        }
        // A timeout is printed, not thrown; callers decide from the false result.
        out("timeout after ${timeoutMs / 1000} s (frames ${frames.get()}, screen ${screenName()})")
        return false
    }

    fun screenName() = screenName(app)

    /** Prints what changed since the last look. */
    fun report() {
        // gameScene is read only after storageJob has completed, and any exception gives null.
        // Until then screen prints "-" and the loading label is empty.
        val scene = if (app.storageJob.isCompleted) runCatching { app.renderer().gameScene() }.getOrNull() else null
        val screen = if (scene != null) screenName() else "-"
        show("screen", screen)
        show("loading", scene?.camera?.progressLabel?.text ?: "")
        show("loadingDone", app.loadingDone.toString())
        // Each poll takes the next recorded start from the shadow, so each started activity is
        // printed once.
        shadowOf(activity).nextStartedActivityForResult?.let { out("intent: ${it.intent.action} request ${it.requestCode}") }
        show("toast", ShadowToast.getTextOfLatestToast() ?: "")
        show("volume", "${audio.getStreamVolume(AudioManager.STREAM_MUSIC)} of ${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
        // Managers are read only after loadingDone. The block sits in runCatching, so a failing
        // read skips the rest of the block for this pass.
        if (app.loadingDone) runCatching {
            val ads = app.adManager()
            show("ad settings", "file servers ${app.downloadManager().fileServers}, java servers ${app.downloadManager().javaServers}, priorities ${ads.priorities}, promote ${ads.promo.current}")
            show("promo image", ads.promo.image?.let { "${ads.promo.packageName} ${it.width}x${it.height}" } ?: "")
            show("music", app.musicPlayer().player?.let { "${if (it.isPlaying) "playing" else "paused"} at volume ${app.musicPlayer().volume}" } ?: "")
            // The device's decoder: the three sounds load once the game has asked for them.
            val pool = shadowOf(app.soundManager().soundPool)
            // The put returns null only the first time, so the three sounds are marked loaded
            // once, after bonusSound has been set.
            if (app.bonusSound != null && seen.put("sounds", "") == null) sounds.forEach { pool.notifyResourceLoaded(it, true) }
            // A sound counts as played when any of its playbacks had left volume 1.
            show("sounds played", sounds.filter { r -> pool.getResourcePlaybacks(r).any { it.leftVolume == 1f } }.joinToString { app.resources.getResourceEntryName(it) })
            show("rates", scene?.menu?.history?.joinToString { "${it.place} ${it.title} ${it.score}" } ?: "")
        }
        val engine = app.engine
        if (engine != null) {
            // Engine members are read by name through prop, so a missing one prints null instead
            // of failing.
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
        // An empty value is not printed but is still stored, so a later non-empty value prints
        // again.
        if (seen.put(key, value) != value && value.isNotEmpty()) out("$key: $value")
    }

    /** A property of [o] read by its getter or field, or null. */
    private fun prop(o: Any, name: String): Any? = runCatching {
        // e.g. name "state" matches getState() or state() with no parameters.
        val get = "get" + name.replaceFirstChar { it.uppercase() }
        var c: Class<*>? = o.javaClass
        // Walks up the superclasses so inherited members are found. In each class, methods are
        // tried before fields.
        while (c != null) {
            c.declaredMethods.firstOrNull { (it.name == get || it.name == name) && it.parameterCount == 0 }?.let { it.isAccessible = true; return it.invoke(o) }
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        // Null when nothing matches; a reflective exception also gives null through runCatching.
        null
    }.getOrNull()

    override fun close() {
        // Shutdown order: end the GL loop and wait up to ten seconds for it, print the summary,
        // stop the activity, end the application's executors, then stop the server.
        running = false
        glThread.join(10_000)
        out("end: ${frames.get()} frames, screen ${screenName()}, loadingDone ${app.loadingDone}")
        // A failure here is printed, not thrown, so the executors and the server below are still
        // shut down.
        runCatching { controller.pause().stop() }.onFailure { out("stop: $it") }
        app.endProcess()
        server?.close()
    }
}

/**
 * The process ends: the application's thread pools stop with it. Else its work goes on into the next
 * test, where a MediaPlayer that it makes asks ActivityThread for the application and so creates the
 * next test's lazy application early, before that test has written the files it is to read.
 */
fun GameApplicationFull.endProcess() {
    (scope.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
    dispatcher.close()
    // shutdownNow interrupts running tasks and drops queued ones. Exceptions are swallowed by
    // runCatching.
    runCatching { taskExecutor().executor.shutdownNow(); touchDispatcher().touchExecutor.shutdownNow() }
}

/**
 * The game's file and java servers on this machine: a multi-threaded HTTP server on 127.0.0.1 serving
 * src/test/resources/server (every game_rate/... path gets game_rate/reply; "{server}" in .txt files
 * becomes this server). It writes the app's ad_settings.txt, naming itself, into the files folder of
 * the application to come (a test class with @LazyApplication(ON) creates it after this).
 */
class DataServer : AutoCloseable {
    private val root = File("src/test/resources/server")
    /**
     * Port 0 lets the system choose a free port.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * A getter, read after start, so it carries the chosen port.
     */
    val host get() = "127.0.0.1:${http.address.port}"
    /**
     * Synchronized because handlers run on the pool's threads.
     */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    init {
        http.createContext("/") { ex ->
            val path = ex.requestURI.path
            // Every /game_rate/... path gets the same reply file. Other paths map to files under
            // root, e.g. /ad_settings/ad_settings.txt.
            val body = file(if (path.startsWith("/game_rate/")) "game_rate/reply" else path)
            requests.add(path)
            println("server: GET $path ${if (body != null) 200 else 404}")
            // A length of -1 sends the 404 with no body.
            if (body == null) ex.sendResponseHeaders(404, -1) else { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body) }
            ex.close()
        }
        // A cached pool serves requests in parallel, so concurrent downloads do not wait on each
        // other.
        http.executor = Executors.newCachedThreadPool()
        http.start()
        val files = File(appDataDir(), "files")
        files.mkdirs()
        // Runs in the constructor, before the application exists. The !! makes construction fail
        // if the resource file is missing.
        File(files, "ad_settings.txt").writeBytes(file("ad_settings/ad_settings.txt")!!)
    }

    private fun file(path: String): ByteArray? = File(root, path).takeIf { it.isFile }?.readBytes()
        ?.let { if (path.endsWith(".txt")) String(it).replace("{server}", host).toByteArray() else it }

    /**
     * Stops at once, with no delay for open exchanges.
     */
    override fun close() = http.stop(0)
}

/** The data folder (files/, shared_prefs/) of the application to come: a test class with @LazyApplication(ON) creates it later. */
fun appDataDir(): File = RuntimeEnvironment.getTempDirectory().createIfNotExists("asd.kids_games.princess_7_zigzag-dataDir").toFile()

/** Name of the scene's field that holds the current screen, e.g. "menu"; "-" before the storage is read. */
fun screenName(app: GameApplicationFull): String {
    // The scene is not read before storageJob completes.
    if (!app.storageJob.isCompleted) return "-"
    val scene = app.renderer().gameScene()
    val current = scene.currentScreen
    // Finds the scene field that holds the very object in currentScreen, compared by identity.
    // currentScreen and nextScreen are skipped because they could match themselves.
    val name = scene.javaClass.declaredFields.filter { it.name != "currentScreen" && it.name != "nextScreen" }
        .firstOrNull { it.isAccessible = true; it.get(scene) === current }?.name
    // The camera field is reported as "loading". A screen held in no field is named by its class.
    return if (name == "camera") "loading" else name ?: current.javaClass.simpleName
}

/**
 * GLSurfaceView's GL thread for [view]'s renderer, on an inert GL: it makes a [width]x[height] surface,
 * then draws while [draws] holds (else waits), at most one frame each [frameNanos] (0: no limit),
 * counting them in [frames], until [running] fails.
 */
fun startGlThread(
    view: GLSurfaceView?, width: Int, height: Int, name: String, frameNanos: Long, frames: AtomicInteger,
    running: () -> Boolean, draws: () -> Boolean
): Thread {
    // Takes the renderer that GLSurfaceView keeps in its private mRenderer field. The view must be
    // non-null and have a renderer set.
    val renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(view) as GLSurfaceView.Renderer
    // Every GL10 call returns 0, false or null according to its return type, so the renderer runs
    // with no real GL.
    val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, _ ->
        when (m.returnType) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
    } as GL10
    return Thread({
        // Same order as GLSurfaceView: created, then sized, before the first draw.
        renderer.onSurfaceCreated(gl, null)
        renderer.onSurfaceChanged(gl, width, height)
        while (running()) {
            val t = System.nanoTime()
            // While draws fails, the thread sleeps 10 ms and counts no frame.
            if (!draws()) { Thread.sleep(10); continue }
            renderer.onDrawFrame(gl)
            frames.incrementAndGet()
            // The frame budget left, in ms. With frameNanos 16_666_667 and a 4 ms draw, it sleeps
            // 12 ms. With frameNanos 0 the value is negative and the next frame starts at once.
            val left = (frameNanos - (System.nanoTime() - t)) / 1_000_000L
            if (left > 0) Thread.sleep(left)
        }
    }, name).apply { start() }
}

/** Robolectric's clock, which stands still unless moved: [tick] moves it on by the real time since the last tick. */
class DeviceClock {
    private var last = System.nanoTime()

    fun tick() {
        val now = System.nanoTime()
        // Advances by exactly the real elapsed time, so SystemClock.uptimeMillis tracks real time
        // as long as tick is called often.
        ShadowSystemClock.advanceBy(Duration.ofNanos(now - last))
        last = now
    }
}

/**
 * Runs input lines (`#` starts a comment): `tap X Y` and `drag X1 Y1 X2 Y2` at screen fractions through
 * [touch], letting [frames] pass between the events; any other line goes to [other] with its words and
 * numbers, which answers false for a word it does not know.
 */
fun runInput(
    lines: List<String>, out: (String) -> Unit, touch: (Int, Float, Float) -> Unit, frames: (Int) -> Unit,
    other: (List<String>, List<Float>) -> Boolean
) {
    // Drops # comments and blank lines, e.g. `tap 0.5 0.5 # play` becomes `tap 0.5 0.5`.
    for (line in lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }) {
        out("> $line")
        val w = line.split(Regex("\\s+"))
        // Numbers from the words after the first; words that are not numbers are dropped, so `wait
        // row 3` gives [3.0].
        val f = w.drop(1).mapNotNull { it.toFloatOrNull() }
        when (w[0]) {
            "tap" -> { touch(MotionEvent.ACTION_DOWN, f[0], f[1]); frames(3); touch(MotionEvent.ACTION_UP, f[0], f[1]) }
            "drag" -> {
                touch(MotionEvent.ACTION_DOWN, f[0], f[1])
                // Eight moves, one frame apart, each an eighth of the way. For `drag 0 0.5 1 0.5`,
                // x goes 0.125, 0.25 … 1.
                for (i in 1..8) { frames(1); touch(MotionEvent.ACTION_MOVE, f[0] + (f[2] - f[0]) * i / 8, f[1] + (f[3] - f[1]) * i / 8) }
                touch(MotionEvent.ACTION_UP, f[2], f[3])
            }
            else -> if (!other(w, f)) out("unknown input: $line")
        }
        // Two frames pass after every line, known or not.
        frames(2)
    }
}

/** The device reaches only this machine (127.0.0.1, localhost): every other http(s) connection fails at once. */
object Offline {
    /**
     * A flag for this copy of the object; the JVM accepts a handler factory only once.
     */
    private var installed = false

    @Synchronized
    fun install() {
        if (installed) return
        installed = true
        // The JVM's own http handler, kept for this machine's server, which has no TLS port: https to it
        // fails at once, as a refused connection would.
        val direct = URL("http://127.0.0.1/")
        // A test class in another Robolectric sandbox loads its own copy of this object; the JVM keeps
        // the factory that the first copy set.
        try {
            // Returning null for other protocols leaves them to the JVM's default handlers.
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "http" && protocol != "https") null
                else object : URLStreamHandler() {
                    /**
                     * URL(context, spec) reuses the context's handler when the protocols match, so
                     * the JVM's own http handler opens the connection, not this one. https and
                     * other hosts throw at once.
                     */
                    override fun openConnection(u: URL): URLConnection =
                        if (u.protocol == "http" && (u.host == "127.0.0.1" || u.host == "localhost")) URL(direct, u.toString()).openConnection()
                        else throw IOException("offline: $u")
                }
            }
        } catch (alreadySet: Error) {
        }
    }
}
