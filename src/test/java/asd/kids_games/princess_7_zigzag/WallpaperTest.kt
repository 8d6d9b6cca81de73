/*
 * Exercises the live wallpaper through WallpaperDevice and the settings button through Device. The
 * tests assert on frame counts and timing, engine state, touch tasks, a preference written once,
 * started intents and toasts. picker off/on and added ResolveInfos decide which wallpaper intents
 * can resolve.
 */
package asd.kids_games.princess_7_zigzag

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import app.render.GameState
import app.render.WallpaperButton
import app.render.WallpaperEngine
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The live wallpaper: the service's engine draws, pauses, takes touches; the settings button sets it. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    companion object {
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    private fun WallpaperDevice.until(ms: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        // Idles the main looper every 10 ms without ticking the clock or printing, until done
        // holds or ms has passed.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return true; Thread.sleep(10) }
        return false
    }

    private fun Device.go(vararg lines: String) = run(lines.toList())

    /** Opens the settings (if not open) and taps the wallpaper button where it lies. */
    private fun Device.tapWallpaperButton() {
        // Opens the settings from the menu and waits five frames once they show. It is skipped
        // when they are already open, so the helper can be called twice in a row.
        if (screenName() != "settingsScreen") go("wait menu", "tap 0.095 0.08", "wait settingsScreen", "wait 5")
        // single() fails unless the settings hold exactly one WallpaperButton. Its x and y are
        // passed to tap as screen fractions.
        val b = app.renderer().gameScene().settingsScreen.items.filterIsInstance<WallpaperButton>().single()
        go("tap ${b.x} ${b.y}")
    }

    @Test
    fun serviceStartsAndDrawsFrames() {
        WallpaperDevice().use { w ->
            w.run(listOf("visible", "wait 1"))
            // The renderer draws into the wallpaper's surface at its 30 frames a second.
            assertSame(w.engine.renderer, w.app.renderer().viewport)
            // 15 frames must take at least 15 × 30 = 450 ms.
            val start = System.nanoTime()
            w.run(listOf("wait 15"))
            assertTrue((System.nanoTime() - start) / 1_000_000 >= 15 * 30)
        }
    }

    @Test
    fun hiddenPausesOnlyARunningGameAndVisibleDrawsAgain() {
        WallpaperDevice().use { w ->
            w.run(listOf("visible", "wait 5", "hidden"))
            // Hiding a game in New leaves it New; only Progress becomes Pause below.
            assertEquals(GameState.New, w.app.gameEngine().state)
            w.run(listOf("visible", "wait 5"))
            w.app.gameEngine().state = GameState.Progress
            w.run(listOf("hidden"))
            assertEquals(GameState.Pause, w.app.gameEngine().state)
            // After hiding, the count must grow by at least ten again once visible.
            val drawn = w.frames.get()
            w.run(listOf("visible", "wait 10"))
            assertTrue(w.frames.get() >= drawn + 10)
        }
    }

    @Test
    fun touchReachesTheDispatcher() {
        WallpaperDevice().use { w ->
            w.run(listOf("visible", "wait 5"))
            val dispatcher = w.app.touchDispatcher()
            // Counted from before the tap; its down and up must complete at least two more tasks.
            val before = dispatcher.touchExecutor.completedTaskCount
            w.run(listOf("tap 0.5 0.5"))
            assertTrue(w.until { dispatcher.touchExecutor.completedTaskCount >= before + 2 })
        }
    }

    /** The first start is stored once, and a preview engine never reads or writes it. */
    @Test
    fun firstStartStoredOnceAndNeverByPreview() {
        WallpaperDevice().use { w ->
            val key = "wallpaperNotFirstStart"
            val writes = ArrayList<String?>()
            // Held here: the preferences keep their listeners only weakly.
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, k -> if (k == key) writes.add(k) }
            w.app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener)
            // A second engine from the same service, made a preview by a fresh binding with
            // mIsPreview set.
            val preview = w.controller.get().onCreateEngine() as WallpaperEngine
            val wrapper = ReflectionHelpers.getField<Any>(w.engine, "mIWallpaperEngine")
            val previewWrapper = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }
                .let { (it.get(null) as sun.misc.Unsafe).allocateInstance(wrapper.javaClass) }
            ReflectionHelpers.setField(previewWrapper, "mIsPreview", true)
            ReflectionHelpers.setField(preview, "mIWallpaperEngine", previewWrapper)
            // The preview becomes visible first, and the key must still be unset.
            preview.onVisibilityChanged(true)
            assertNull(w.app.settings().getValue(key))
            // The real engine is visible twice, yet exactly one write is expected.
            w.run(listOf("visible", "wait 3", "hidden", "visible", "wait 3"))
            assertEquals("true", w.app.settings().getValue(key))
            assertEquals(1, writes.size)
        }
    }

    @Test
    fun settingsButtonStartsTheLiveWallpaperChooser() {
        val seen = ArrayList<String>()
        Device { seen.add(it) }.use { d ->
            d.tapWallpaperButton()
            // Device prints every started activity as an intent line, so the chooser's action and
            // request code show up in seen.
            assertTrue(seen.contains("intent: ${WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER} request 221"))
            val started = shadowOf(d.app).nextStartedActivity
            assertEquals(ComponentName(d.app.packageName, Wallpaper::class.java.name),
                started.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        }
    }

    @Test
    fun everyMethodFailingShowsTheToastAndIsRemembered() {
        val seen = ArrayList<String>()
        Device { seen.add(it) }.use { d ->
            d.go("picker off")
            d.tapWallpaperButton()
            assertEquals("Sorry. Unavailable... :(", ShadowToast.getTextOfLatestToast())
            // Once every method has failed, the stored WallpaperMethod must read 4.
            assertEquals(4, d.app.settings().getInt("WallpaperMethod"))
            // Once all have failed, the next tap goes straight to the toast, even with a picker.
            ShadowToast.reset()
            d.go("picker on")
            d.tapWallpaperButton()
            assertEquals("Sorry. Unavailable... :(", ShadowToast.getTextOfLatestToast())
            // No intent line appears over either tap.
            assertFalse(seen.any { it.startsWith("intent:") })
        }
    }

    /** Only the chooser resolves: the first method fails, the chooser starts, and its index is kept for the next tap. */
    @Test
    fun firstWorkingMethodIsKept() {
        val seen = ArrayList<String>()
        Device { seen.add(it) }.use { d ->
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Chooser" } }
            // Only ACTION_LIVE_WALLPAPER_CHOOSER resolves, through this added activity, while the
            // picker stays off.
            shadowOf(d.app.packageManager).addResolveInfoForIntent(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), info)
            d.go("picker off")
            d.tapWallpaperButton()
            d.tapWallpaperButton()
            // Both taps start the chooser, and the stored method must read 1 with no toast shown.
            assertEquals(2, seen.count { it == "intent: ${WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER} request 221" })
            assertEquals(1, d.app.settings().getInt("WallpaperMethod"))
            assertNull(ShadowToast.getTextOfLatestToast())
        }
    }
}
