package asd.kids_games.princess_7_zigzag_full

import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import asd.kids_games.princess_7_zigzag.GameActivity
import game.Level
import app.graphics.GameRenderer2
import app.render.AdManager
import app.render.AppExceptionHandler
import app.render.AppInfoLoader
import app.render.AppLateInitTask
import app.render.AppHolder
import app.render.WaitForMusicPlayer
import app.render.BitmapCache
import app.render.ControlType
import app.render.CreateAdManagerCoroutine
import app.render.CreateExecutorCoroutine
import app.render.CreateBitmapCacheCoroutine
import app.render.CreateDownloadManagerCoroutine
import app.render.CreateLevelIdStateCoroutine
import app.render.CreateProfileCoroutine
import app.render.CreateMusicPlayerCoroutine
import app.render.CreateSettingsCoroutine
import app.render.CreateSoundManagerCoroutine
import app.render.CreateStorageCoroutine
import app.render.DownloadManager
import app.render.ExitSceneLoadAction
import app.render.FileDownloadJob
import app.render.WaitForAdManager
import app.render.WaitForBitmapCache
import app.render.WaitForLevelProgress
import app.render.WaitForLogger
import app.render.GameRenderer
import app.render.GameState
import app.render.WaitForTaskExecutor
import app.render.LevelIdState
import app.render.LevelProgress
import app.render.LoadingScreen
import app.render.Logger
import app.render.MusicPlayer
import app.render.SettingsStore
import app.render.SoundEntry
import app.render.SplashLoadAction
import app.render.WaitForRenderer
import app.render.SoundManager
import app.render.StateUpdateTask
import app.render.WaitForLevelIdState
import app.render.TaskExecutor
import app.render.WaitForDownloadManager
import app.render.WaitForSettings
import app.graphics.TouchDispatcher
import app.render.GameHolder
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import startup.StartupThread
import tasks.AppTask
import app.icons.DispatchTask

/**
 * Приложение: хранит общие области корутин, запускает фоновые задачи загрузки
 * и выдаёт их результаты.
 */
class GameApplicationFull : Application() {

    /** Обработчик исключений для корутин приложения. */
    val exceptionHandler = AppExceptionHandler(this)

    // --- Области корутин ---

    val scope: CoroutineScope = CoroutineScope(
        Executors.newFixedThreadPool(max(16, Runtime.getRuntime().availableProcessors() * 4)).asCoroutineDispatcher() + SupervisorJob() + exceptionHandler
    )
    /**
     * A single thread runs these coroutines one at a time in submission order. SupervisorJob keeps
     * one failing child from cancelling the others.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val backgroundScope: CoroutineScope = CoroutineScope(
        dispatcher + SupervisorJob() + exceptionHandler
    )

    /** Область корутин основного (UI) потока. */
    val uiDispatcher = CoroutineScope(
        Dispatchers.Main + SupervisorJob() + exceptionHandler
    )

    /** true — загрузка полностью завершена. */
    var loadingDone = false

    var slotA = 1
    var slotB = 1
    var slotC = 1

    /**
     * initControls replaces this default with buttonsAndSwipes during onCreate.
     */
    var controlType: ControlType = ControlType.swipes

    /** Control type used when none is stored. */
    val defaultControlType = ControlType.buttonsAndSwipes

    /** Texture downscale factors of the late init: by screen size, by free memory, and the one used. */
    var screenDownscale = 1
    var memoryDownscale = 1
    var textureDownscale = 1

    /** true — после загрузки поставить задачу предзагрузки в первый поток рендерера. */
    val preCacheEnabled = true

    var pendingControlType: ControlType? = null

    val controlModes: HashMap<String, ControlType> = HashMap()

    /**
     * initControls lowers this to 5000 during onCreate.
     */
    var timeoutMs = 30000

    /** Milliseconds that must pass between two interstitial ads. */
    val adInterval = 60000L

    var gameHolder: GameHolder? = null

    var activity: GameActivity? = null

    var engine: Level? = null

    var currentMusicPlayer: MusicPlayer? = null

    /** Монитор для создания [engine]. */
    val lock = Any()

    // --- Задачи загрузки ---

    val appInfoJob = scope.async(start = CoroutineStart.LAZY, block = AppInfoLoader(this, null))
    /**
     * Lazy jobs do nothing until start or await is called on them.
     */
    val executorJob = scope.async(start = CoroutineStart.LAZY, block = CreateExecutorCoroutine(this, null))
    val soundPoolJob = scope.async(start = CoroutineStart.LAZY, block = CreateSoundManagerCoroutine(this, null))
    /**
     * startJobs does not start this one, so it runs only once something awaits or starts it.
     */
    val progressJob = scope.async(start = CoroutineStart.LAZY, block = CreateMusicPlayerCoroutine(this, null))
    val httpJob = scope.async(start = CoroutineStart.LAZY, block = CreateBitmapCacheCoroutine(this, null))
    val loaderJob = scope.async(start = CoroutineStart.LAZY, block = CreateDownloadManagerCoroutine(this, null))
    val splashJob = scope.async(start = CoroutineStart.LAZY, block = SplashLoadAction(this, null))
    /** The late init: it queues the startup tasks (the music holder among them) that loadAll waits for. */
    val lateInitJob = scope.launch(exceptionHandler, CoroutineStart.LAZY, AppLateInitTask(this, null))

    /** Started by the late init (graphics warmup) or the first renderer() call, once the application is attached. */
    val storageJob = scope.async(start = CoroutineStart.LAZY, block = CreateStorageCoroutine(this, null))
    val settingsJob = scope.async(start = CoroutineStart.LAZY, block = CreateSettingsCoroutine(this, null))
    val dataJob = scope.async(start = CoroutineStart.LAZY, block = CreateAdManagerCoroutine(this, null))
    val exitSceneJob = scope.async(start = CoroutineStart.LAZY, block = ExitSceneLoadAction(this, null))
    val profileJob = scope.async(start = CoroutineStart.LAZY, block = CreateProfileCoroutine(this, null))
    val localizationJob = scope.async(start = CoroutineStart.LAZY, block = CreateLevelIdStateCoroutine(this, null))

    /** Временна́я отметка запуска (наносекунды) — для замера allLoaded/Sec. */
    val startNanos = System.nanoTime()

    val musicIds = intArrayOf(R.raw.music_1, R.raw.music_2, R.raw.music_3, R.raw.music_4)

    /** A service updated in the background by DispatchTask kind 23; none is set in this build. */
    var backgroundService: BackgroundService? = null

    /** What DispatchTask kind 23 updates. */
    fun interface BackgroundService {
        fun update()
    }

    companion object {
        const val DEFAULT_CONST: Int = 0
        /** Java form of [loadAdSettings]; the mask of defaulted arguments is not needed. */
        @JvmStatic
        fun loadFile(app: GameApplicationFull, name: String, runnable: Runnable?, mask: Int) = app.loadAdSettings(name, runnable)
        /** Build of the game, read by the level renderer on a surface change. */
        const val buildNumber = 1

        val DEFAULT_VALUE = 0

        /**
         * Ждёт готовности всех задач загрузки, обновляет прогресс на экране загрузки
         * и переводит сцену в меню.
         */
        suspend fun loadAll(app: GameApplicationFull) {
            app.logger().log("MyApplication loadAll start control done:${app.taskExecutor().queue.filter { it.isCompleted }.size}/${app.taskExecutor().queue.size}")
            var currentProgress = 0f

            // Awaiting a lazy Deferred also starts it, so each job here runs even if startJobs
            // never started it. A failed job rethrows its exception from await and ends loadAll
            // before loadingDone is set.
            app.appInfoJob.await()
            app.logger().log("MyApplication loadAll await -1 availableProcessors=${Runtime.getRuntime().availableProcessors()}")
            app.soundPoolJob.await()
            app.logger().log("MyApplication loadAll await 0 availableProcessors=${Runtime.getRuntime().availableProcessors()}")
            app.loaderJob.await()
            app.httpJob.await()
            app.storageJob.await()
            app.renderer().renderJob.await()
            app.executorJob.await()
            app.logger().log("MyApplication loadAll await 1")
            app.settingsJob.await()
            app.splashJob.await()
            app.logger().log("MyApplication loadAll await 2 ")
            app.dataJob.await()
            app.exitSceneJob.await()
            app.logger().log("MyApplication loadAll await done")
            // The startup tasks are queued by then, so the wait below covers them.
            app.lateInitJob.join()

            val loadedAtStart = app.taskExecutor().queue.filter { it.isCompleted }.size

            // Ждём завершения оставшихся задач, обновляя прогресс на экране загрузки.
            while (true) {
                // The loop ends once every queued task has completed or the thread is interrupted.
                // The tasks counted before the loop form the zero point for the progress bar.
                if (app.taskExecutor().queue.filter { !it.isCompleted }.isEmpty() || Thread.currentThread().isInterrupted) break
                try {
                    Thread.sleep(100L)
                } catch (e: InterruptedException) {
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val sceneState = app.renderer().sceneState
                // Progress is shown only once a camera exists, and that camera must be a LoadingScreen,
                // otherwise the cast below throws ClassCastException.
                if (sceneState.camera != null) {
                    app.logger().log("MyApplication loadAll done:${app.taskExecutor().queue.filter { it.isCompleted }.size}/${app.taskExecutor().queue.size}")
                    // Progress covers only tasks finished after the awaits. For example, with 20
                    // queued, 5 done at the start and 11 done now, it is (11 - 5) / 15 = 0.4. The
                    // max(1f, ...) keeps the divisor at least 1.
                    val progress = (app.taskExecutor().queue.filter { it.isCompleted }.size - loadedAtStart) /
                        max(1f, app.taskExecutor().queue.size.toFloat() - loadedAtStart)
                    currentProgress = progress
                    println("MyApplication loadAll currentProgress=$progress  progress=$progress")
                    (sceneState.camera as LoadingScreen).progressLabel.setValue(currentProgress)
                }
            }
            // This is set only after the queue is drained, before the scene switches to the menu.
            app.loadingDone = true

            if (app.preCacheEnabled) {
                // If the renderer has no thread queues yet, the pre-cache task is skipped
                // entirely.
                val threadId = app.renderer().threadQueues.keys.firstOrNull()
                if (threadId != null) {
                    app.renderer().enqueue(FutureTask(StateUpdateTask(app, threadId)), threadId)
                    println("preCash to thread$threadId")
                }
            }

            val sceneState = app.renderer().sceneState
            sceneState.nextScreen = sceneState.getMenu()
            try {
                // A failure in onAllLoaded is printed and does not stop the timing log or the
                // fpsTimer update below.
                app.gameHolder?.onAllLoaded()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Nanoseconds are first cut to whole milliseconds, then turned into seconds. For
            // example, 2_500_000_000 ns gives 2500 ms, which is 2.5.
            app.logger().logDebug("allLoaded/Sec", ((System.nanoTime() - app.startNanos) / 1000000L / 1000f).toString())
            app.renderer().fpsTimer = 10000000000L
        }
    }

    /** Загружает файл [fileName] из каталога настроек рекламы и затем выполняет [runnable]. */
    @JvmOverloads
    fun loadAdSettings(fileName: String, runnable: Runnable? = null) {
        val adDownloader = downloadManager().adDownloader
        val manager = adDownloader.manager
        // This returns at once while the download runs on the manager's app scope. The runnable
        // may be null.
        manager.app.scope.launch(block = FileDownloadJob("ad_settings/", fileName, manager, adDownloader, true, runnable, null))
    }

    /** Создаёт игровой движок для уровня [level] (если он не отрицательный) и логирует время создания. */
    fun createEngine(level: Int) {
        val start = System.nanoTime()
        // A negative level leaves engine as it was, whether that is the previous engine or null.
        if (level >= 0) engine = Level(level, this)
        val end = System.nanoTime()
        // Integer division gives whole milliseconds, so 2_700_000 ns is logged as 2.
        logger().logDebug("createGameMs", ((end - start) / 1000000).toString())
    }

    fun adManager(): AdManager {
        // runBlocking holds the calling thread until the coroutine returns its value. The same
        // applies to every runBlocking accessor below, including calls from the main thread.
        return runBlocking(block = WaitForAdManager(this, null))
    }

    /** Сколько осталось набрать (не меньше нуля). */
    fun remainingScore(): Int {
        val progress = levelProgress()
        // For example, totalScore 30 and totalStars 12 give 18, while 10 and 12 give 0 rather than
        // -2.
        return maxOf(0, progress.totalScore - progress.totalStars)
    }

    fun bitmapCache(): BitmapCache {
        return runBlocking(block = WaitForBitmapCache(this, null))
    }

    fun levelProgress(): LevelProgress {
        return runBlocking(block = WaitForLevelProgress(this, null))
    }

    /** Возвращает игровой движок, пересоздавая его под [lock] при смене сохранённого уровня. */
    fun gameEngine(): Level {
        // Holding the lock keeps concurrent callers from each building an engine for the same
        // level.
        synchronized(this.lock) {
            if (engine == null || engine?.id != levelIdState().savedLevel)
                createEngine(levelIdState().savedLevel)
        }

        // If no engine exists and savedLevel is negative, createEngine builds nothing and this
        // throws NullPointerException.
        return engine!!
    }

    fun levelIdState(): LevelIdState {
        return runBlocking(block = WaitForLevelIdState(this, null))
    }

    /** Country of the device's first locale, sent with the rates request. */
    fun countryCode(): String = resources.configuration.locales[0].country

    /** The device's first locale. */
    fun localization() = resources.configuration.locales[0]

    /** Текущий логин пользователя, сохранённый в настройках; пустая строка, если его нет. */
    fun loginName(): String {
        return settings().getValue("login") ?: ""
    }

    fun musicPlayer(): MusicPlayer {
        return runBlocking(block = WaitForMusicPlayer(this, null))
    }

    fun logger(): Logger {
        return runBlocking(block = WaitForLogger(this, null))
    }

    fun renderer(): GameRenderer {
        return runBlocking(block = WaitForRenderer(this, null))
    }

    fun taskExecutor(): TaskExecutor {
        return runBlocking(block = WaitForTaskExecutor(this, null))
    }

    fun downloadManager(): DownloadManager {
        return runBlocking(block = WaitForDownloadManager(this, null))
    }

    /** Хранилище настроек «ключ — значение». */
    fun settings(): SettingsStore {
        return runBlocking(block = WaitForSettings(this, null))
    }

    // Other names of the accessors above, as the download, settings and ads code calls them.
    fun getLogger() = logger()
    fun getAdManager() = adManager()
    fun adsManager() = adManager()
    fun getSettings() = settings()
    fun progress() = levelProgress()

    fun appHolder(): AppHolder = runBlocking { settingsJob.await() } as AppHolder

    fun soundManager(): SoundManager = runBlocking { soundPoolJob.await() } as SoundManager

    fun touchDispatcher(): TouchDispatcher = runBlocking { exitSceneJob.await() } as TouchDispatcher

    /** Quality steps of the renderer's texture loader. */
    fun getQualityLevels() = (renderer() as GameRenderer2).textureLoader

    /** Hook of the game activity's onResume; the music resumes through gameHolder. */
    fun onActivityResume() {
    }

    /** Runs the control setup, which ends in starting the loaders. */
    fun initialize() = initControls()

    /** The girl is drawn on the level. */
    var avatarVisible = true
    var wallpaperIndex = 0
    /** Dress-editor carousel items per screen height, when they scroll. */
    var columns = 4
    var ambientSound: SoundEntry? = null
    /** The splash of the girl falling into the water. */
    var collisionSound: SoundEntry? = null
    var bonusSound: SoundEntry? = null

    /** Точка входа приложения: запускает стартовый поток и настройку управления. */
    override fun onCreate() {
        val start = System.nanoTime()

        val startupThread = StartupThread()
        startupThread.task = AppTask(this, 22)
        startupThread.start()

        initControls()

        val end = System.nanoTime()
        // The end time is taken before logger() runs, so any wait for the logger is not part of
        // onCreateMs.
        logger().logDebug("onCreateMs", ((end - start) / 1000000).toString())
        wallpaperIndex = settings().getInt("WallpaperMethod")
    }

    override fun onTerminate() {
        logger().log("MyApplication onTerminate")

        super.onTerminate()
    }

    /** Настраивает соответствие строк режимам управления и запускает загрузку. */
    fun initControls() {
        timeoutMs = 5000
        controlType = ControlType.buttonsAndSwipes

        // This captures buttonsAndSwipes after the assignment above, so the third key maps to it.
        // If two resource strings have the same text, the later put replaces the earlier mapping.
        val defaultControl = controlType
        val string = getString(R.string.control_buttons)
        controlModes.put(string, ControlType.buttons)
        controlModes.put(getString(R.string.control_swipes), ControlType.swipes)
        controlModes.put(getString(R.string.control_buttons_and_swipes), defaultControl)
        controlModes.put(getString(R.string.control_taptap), ControlType.taptap)

        startJobs()
    }

    /** Стартует отложенные задачи загрузки и запускает позднюю инициализацию. */
    fun startJobs() {
        println("MyApplication loadAll onCreate")
        appInfoJob.start()
        soundPoolJob.start()
        loaderJob.start()
        httpJob.start()
        executorJob.start()
        settingsJob.start()
        splashJob.start()
        dataJob.start()
        exitSceneJob.start()
        profileJob.start()
        localizationJob.start()

        super.onCreate()

        // This launches after all lazy jobs except progressJob have been started.
        lateInitJob.start()
    }

    /** Ставит игру на паузу и очищает очередь загрузчика текстур. */
    fun pauseGame() {
        try {
            // Only a running game is paused; every other state is left unchanged.
            if (gameEngine().state == GameState.Progress) gameEngine().state = GameState.Pause

            // Leaving the dress-up board on pause sends the player back to the menu.
            if (renderer().sceneState.currentScreen == renderer().sceneState.board)
                renderer().sceneState.nextScreen = renderer().sceneState.getMenu()

            // A renderer that is not a GameRenderer2 makes this cast throw, and the catch below
            // only logs it.
            val textureLoader = (renderer() as GameRenderer2).textureLoader
            // Clearing under the list's own monitor keeps code that locks the same list from
            // seeing a half-cleared state.
            synchronized(textureLoader.pendingTasks) {
                textureLoader.pendingTasks.clear()
            }
        } catch (e: Throwable) { e.printStackTrace(); logger().printError(e) }
    }

    /** Пробует способы установки живых обоев по очереди, начиная с [wallpaperIndex]. */
    fun setWallpaper() {
        println("Wallpaper staart ${wallpaperIndex}")

        try {
            // Each index is one way to set the wallpaper. Index 3 skips straight to 4, and 4 or
            // more falls to the else branch, which never calls advanceWallpaper itself.
            when (wallpaperIndex) {

                0 -> {
                    val name = ComponentName(
                        packageName, "$packageName.Wallpaper"
                    )
                    val i = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, name)
                    // With no activity nothing starts and the index is not advanced, so the same
                    // method is tried again next time.
                    activity?.startActivityForResult(i, 221)

                }
                1 -> {
                    val i = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                    activity?.startActivityForResult(i, 221)

                }
                2 -> {
                    // Nook
                    val i = Intent()
                    i.setAction("com.bn.nook.CHANGE_WALLPAPER")
                    activity?.startActivityForResult(i, 221)
                }
                3 -> {
                    logger().logDebug("wallpaper", "Unawailable")

                    advanceWallpaper()
                }
                else -> activity?.let { it.runOnUiThread(DispatchTask(it, 24)) }

            }
        } catch (e: Throwable) {
            // Способ не сработал — пробуем следующий.
            advanceWallpaper()

        }
    }

    /** Called by the wallpaper engine each time the wallpaper becomes visible; nothing more is asked of it. */
    fun onWallpaperVisible() {
    }

    fun advanceWallpaper() {
        println("Wallpaper wallpaperIntentFailed ${wallpaperIndex}")
        // The index is saved under "WallpaperMethod" before retrying, so later attempts start from
        // the next method. The recursion ends because the index only grows until it reaches the
        // else branch.
        wallpaperIndex++
        settings().putValue(wallpaperIndex, "WallpaperMethod")
        setWallpaper()
    }

}
