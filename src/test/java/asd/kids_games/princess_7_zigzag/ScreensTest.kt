/*
 * Drives each screen through scripted taps on a Device and checks the results in the app. It
 * covers the sequence of screens reported to the callback, what the settings taps save and start,
 * the feedback and exit screens, and a leaderboard fed by parseSettings. It also feeds a
 * TouchDispatcher by hand to see how it tells taps from drags and clears its per-pointer
 * histories.
 */
package asd.kids_games.princess_7_zigzag

import android.content.Context
import android.graphics.PointF
import android.media.AudioManager
import android.view.MotionEvent
import app.graphics.TouchBatchTask
import app.graphics.TouchDispatcher
import app.render.AdDownloader
import app.render.ControlType
import app.render.FixedTouchHandler
import app.render.PlayButtonItem
import app.render.RateCell
import app.render.ScreenSprite
import app.render.StoredTouch
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens' jobs, driven by taps on the 800x480 (landscape) surface of the host. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    companion object {
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    private fun Device.go(vararg lines: String) = run(lines.toList())

    @Test
    fun loadingMenuLevelsStartAndResult() {
        val seen = ArrayList<String>()
        Device { seen.add(it) }.use { d ->
            d.go("wait menu")
            d.go("tap 0.5 0.4", "wait gameplayScreen")
            d.go("tap 0.5 0.5", "wait levelScene")
            assertEquals("levelScene", d.screenName())
            d.go("wait resultScreen", "wait menu")
            // Screen changes reach the callback as lines starting with screen: followed by the
            // name; the level, left unsteered, ends by itself.
            val screens = seen.filter { it.startsWith("screen: ") }.map { it.removePrefix("screen: ") }
            assertEquals(listOf("loading", "menu", "gameplayScreen", "levelScene", "resultScreen", "menu"), screens)
        }
    }

    @Test
    fun settingsVolumeWallpaperAndControlType() {
        val seen = ArrayList<String>()
        Device { seen.add(it) }.use { d ->
            d.go("wait menu", "tap 0.095 0.08", "wait settingsScreen", "wait 5")
            // Together these taps must leave the music stream at 14, a live-wallpaper intent
            // reported, the swipes control saved and applied, and the menu shown.
            d.go("tap 0.7 0.125", "tap 0.5 0.275", "tap 0.5 0.656", "tap 0.5 0.92", "wait menu")
            val audio = d.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
            // Started intents reach the callback as intent: followed by their action.
            assertTrue(seen.any { it.startsWith("intent: android.service.wallpaper.CHANGE_LIVE_WALLPAPER") })
            assertEquals("swipes", d.app.settings().getValue("controlType"))
            assertEquals(ControlType.swipes, d.app.controlType)
        }
    }

    @Test
    fun levelEndAsksForFeedbackAndOpensTheStore() {
        Device().use { d ->
            d.go("wait menu")
            // Makes level 5 the current level and records an ad as shown just now; with these, the
            // level's end leads to the feedback screen.
            d.app.levelIdState().currentLevel = 5
            d.app.adManager().lastAdTime = System.currentTimeMillis()
            d.go("tap 0.5 0.4", "wait gameplayScreen", "tap 0.5 0.5", "wait feedbackScreen", "wait 5", "tap 0.5 0.375")
            assertEquals("https://play.google.com/store/apps/details?id=${d.app.packageName}",
                shadowOf(d.app).nextStartedActivity?.data.toString())
            // Leaving the feedback screen saves feedback as true.
            d.go("tap 0.4 0.85", "wait menu")
            assertEquals("true", d.app.settings().getValue("feedback"))
        }
    }

    @Test
    fun exitScreenReturnsOrFinishes() {
        Device().use { d ->
            d.go("wait menu", "back", "wait backButton", "wait 80", "tap 0.6 0.5", "wait menu")
            assertFalse(d.activity.isFinishing)
            d.go("back", "wait backButton", "wait 80", "tap 0.4 0.5", "wait menu")
            assertTrue(d.activity.isFinishing)
        }
    }

    @Test
    fun leaderboardTakesTypedNameAndShowsRates() {
        Device().use { d ->
            d.go("wait menu")
            // Three records with the marker, giving the nine RateCells counted below.
            AdDownloader(d.app.downloadManager(), 0).parseSettings("v|1|Ann|50|2|Bob|40|3|Cy|30|?!|!|!?|")
            d.go("tap 0.095 0.08", "wait settingsScreen", "back", "wait menu", "wait 5")
            d.go("tap 0.5 0.96", "wait 30", "tap 0.6 0.6", "tap 0.3 0.395", "tap 0.275 0.325", "wait 5")
            assertEquals("aq", d.app.loginName())
            val menu = d.app.renderer().gameScene().menu
            // The overlay shows the typed name followed by a bar.
            assertEquals("aq|", menu.overlay!!.text.text)
            val rows = menu.sprites.filterIsInstance<RateCell>()
            assertEquals(9, rows.size)
            assertTrue(rows.all { Math.abs(it.y - 0.8f) < 0.175f })
        }
    }

    /** Faults the jobs rest on: histories per pointer, taps versus drags, copied colours. */
    @Test
    fun touchHistoriesTapsAndCopiedColours() {
        Device().use { d ->
            d.go("wait menu")
            val scene = d.app.renderer().gameScene()
            val touch = TouchDispatcher(d.app)
            // Feeds one stored touch for pointer 0, in 800 by 480 pixels at time t, and runs the
            // batch at once on this thread.
            fun send(action: Int, x: Float, y: Float, t: Long) =
                TouchBatchTask(touch, d.activity.gameFrame, listOf(StoredTouch(0, PointF(x * 800, y * 480), t, action)), 0).run()
            // A drag far from the levels button is no tap; the lifted history is dropped.
            send(MotionEvent.ACTION_DOWN, 0.5f, 0.4f, 0)
            send(MotionEvent.ACTION_MOVE, 0.9f, 0.4f, 100)
            // Down and move are kept as pointer 0's two-point history, and lifting removes it.
            assertEquals(2, touch.pointerCache[0]!!.size)
            send(MotionEvent.ACTION_UP, 0.9f, 0.4f, 200)
            assertTrue(touch.pointerCache.isEmpty())
            // A drag from the levels button to 0.9 changes no screen.
            assertSame(scene.menu, scene.nextScreen)
            // A short press in place is a tap.
            send(MotionEvent.ACTION_DOWN, 0.5f, 0.4f, 1000)
            send(MotionEvent.ACTION_UP, 0.5f, 0.4f, 1100)
            // Down and up in place, 100 ms apart, select the levels button.
            assertSame(scene.gameplayScreen, scene.nextScreen)
            // The lifted finger presses nothing: the levels button is back to its normal colour.
            val levels = scene.menu.renderables.first { it is PlayButtonItem }
            assertArrayEquals(scene.engine.gridColor, levels.textures[0].color, 0f)
            // setColor copies, so a sprite's colour never aliases the renderer's.
            val sprite = FixedTouchHandler(scene.resultScreen, scene.engine)
            sprite.addTexture(scene.engine.buttonStyle)
            (sprite.textures[0] as ScreenSprite).setColor(scene.engine.gridColor)
            sprite.textures[0].color[3] = 0f
            // The alpha of 0 written into the sprite's array does not reach gridColor, whose alpha
            // stays 0.5.
            assertEquals(0.5f, scene.engine.gridColor[3], 0f)
        }
    }
}
