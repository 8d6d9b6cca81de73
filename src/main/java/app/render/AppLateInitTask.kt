/*
 * Finishes app start-up as a coroutine body. It starts storageJob and picks textureDownscale from
 * a screen-based factor and a memory-based factor. It then sets the quality level, hands numbered
 * StartupTask objects to the task executor, and launches PreloadCoroutine and StartupCoroutine on
 * app.scope. The downscale loops double whatever factor the application fields already hold.
 * StartupTask 3 runs only when no notFirstLoad setting is stored.
 */
package app.render

import android.app.ActivityManager
import android.content.Context
import app.graphics.StartupTask
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Late start work launched by startJobs: texture downscale, quality level and the startup tasks. */
class AppLateInitTask(val app: GameApplicationFull, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val app1 = app
        // storageJob is the job MainInitTask awaits, so it is started before the measuring below.
        app1.storageJob.start()
        val currentTimeMillis = System.nanoTime()
        val displayMetrics = app1.resources.displayMetrics
        val min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels).toFloat()
        // Double the screen downscale until 512 px per factor fit the short screen side (max 16)
        while (true) {
            val g = app1.screenDownscale
            // Example: from a factor of 1 with a 300 px short side, 512/1/300 ≈ 1.7 doubles it to
            // 2, and 512/2/300 ≈ 0.85 ends the loop.
            if (!(512.0f / g / min > 1.0f) || g >= 16) {
                break
            }
            app1.screenDownscale = g * 2
        }
        val memoryInfo = ActivityManager.MemoryInfo()
        val systemService = app1.getSystemService(Context.ACTIVITY_SERVICE)
        (systemService as ActivityManager).getMemoryInfo(memoryInfo)
        val availMb = memoryInfo.availMem / 1048576L
        // Double the memory downscale while less than 100 MB per factor are available (max 4)
        if (availMb > 0) {
            while (true) {
                val f = app1.memoryDownscale
                if (!(100.0f / f / availMb > 1.0f) || f >= 4) {
                    break
                }
                app1.memoryDownscale = f * 2
            }
        }
        // The screen factor may reach 16, but the texture factor is capped at 4; for example,
        // screen 8 and memory 2 give 4.
        val min2 = Math.min(4, Math.max(app1.screenDownscale, app1.memoryDownscale))
        app1.textureDownscale = min2
        app1.getSettings().preferences.getAll().isEmpty()
        val maxLevel = app1.getQualityLevels().maxLevel
        val levels = app1.getQualityLevels()
        levels.qualityLevel = Math.min(levels.maxLevel, maxLevel)
        // nanoTime differences are in nanoseconds, so dividing by 1,000,000 prints milliseconds.
        println(
            "myApplicationLateInitTask " + ((System.nanoTime() - currentTimeMillis) / 1000000) + " ms"
        )
        val scope = app1.scope
        app1.taskExecutor().runTracked(StartupTask(2, app1))
        var s = "notFirstLoad"
        val settings = app1.getSettings()
        val stored = settings.getString(s)
        // parseBoolean never yields null, so isFirstLoad is true only when no notFirstLoad value
        // is stored. The put below makes later launches skip StartupTask 3.
        val isFirstLoad = (if (stored != null) java.lang.Boolean.parseBoolean(stored) else null) == null
        app1.getSettings().put(true, s)
        if (isFirstLoad) {
            app1.taskExecutor().runTracked(StartupTask(3, app1))
        }
        s = "MyApplication loadAll createOptionalTasks"
        println(s)
        app1.taskExecutor().runTracked(StartupTask(0, app1))
        app1.taskExecutor().runTracked(StartupTask(1, app1))
        app1.taskExecutor().runTracked(StartupTask(4, app1))
        scope.launch(block = PreloadCoroutine(app1, null))
        scope.launch(app1.dispatcher) { StartupCoroutine(app1.appHolder()).run() }
    }
}
