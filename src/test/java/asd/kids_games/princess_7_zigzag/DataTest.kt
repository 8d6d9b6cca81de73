/*
 * Runs the whole app under Robolectric and checks what the downloads change in the download
 * manager, ad manager, music player, sounds and menu. The server either answers and records each
 * request path (serve = true), or is closed before the app starts. Each test drives its Device
 * with script lines through go. It polls with waitFor, and the asserts check its Boolean result.
 * steer plays a level by rereading the engine on every poll.
 */
package asd.kids_games.princess_7_zigzag

import android.content.Context
import android.media.AudioManager
import app.render.AdDownloader
import app.render.GameState
import app.render.RateCell
import app.render.ReadSettingsCoroutine
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Issue 9: downloads from the host's [DataServer] (127.0.0.1), ad settings, promo, music, sounds, rates, ads. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // ad_settings.txt is written before the app starts
class DataTest {
    companion object {
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    /**
     * Hands the lines to run as one list. The lines used here wait for a screen or a count, tap at
     * fractions of the surface, or press back.
     */
    private fun Device.go(vararg lines: String) = run(lines.toList())
    private val Device.ads get() = app.adManager()
    private val Device.menu get() = app.renderer().gameScene().menu
    /**
     * A null player counts as not playing, since null == true is false.
     */
    private fun Device.playing() = app.musicPlayer().player?.isPlaying == true
    /**
     * Only playbacks of that resource at left volume 1 on the shadowed SoundPool count, so a
     * quieter play of the same sound does not.
     */
    private fun Device.played(res: Int) = shadowOf(app.soundManager().soundPool).getResourcePlaybacks(res).any { it.leftVolume == 1f }

    /** Steers along the path until the level ends (as LevelTest does). */
    private fun Device.steer() = waitFor(90_000) {
        val l = app.gameEngine()
        val g = l.girl!!
        val r = g.y().toInt()
        val a = l.tiles[r]
        val b = l.tiles[r + 1]
        // The row r is y truncated, and the path centre at her y lies on the line from tile r to
        // tile r + 1. With a.x 0, b.x -1 and y 3.25 the centre is -0.25, so a girl at x -0.5 is
        // set to move right. Nothing is steered unless both tiles exist and the level is in
        // Progress.
        if (a != null && b != null && l.state == GameState.Progress) g.movingRight = g.x() < a.x() + (b.x() - a.x()) * (g.y() - r)
        l.state != GameState.Progress
    }

    @Test
    fun settingsPromoAndMusic() {
        Device(serve = true).use { d ->
            val host = d.server!!.host
            d.go("wait menu")
            // Ad settings read: the servers, the interstitial priorities and the app to promote.
            assertTrue(d.waitFor(20_000) { host in d.app.downloadManager().fileServers })
            assertTrue(host in d.app.downloadManager().javaServers)
            assertEquals(listOf(13), d.ads.priorities)
            assertEquals("asd.kids_games.promo_app", d.ads.promo.current)
            // The promo image, on the exit screen; its tap opens the store page of the promoted app.
            assertTrue(d.waitFor(20_000) { d.ads.promo.image != null })
            assertTrue("/ad_settings/asd.kids_games.promo_app.jpg" in d.server.requests)
            d.go("back", "wait backButton", "wait 150", "tap 0.5 0.45")
            assertEquals("https://play.google.com/store/apps/details?id=asd.kids_games.promo_app",
                shadowOf(d.app).nextStartedActivity?.data.toString())
            d.go("wait 90", "back", "wait menu") // a second after the tap, back goes to the menu
            // The music list and files, then the playlist from its first track, at the settings' volume.
            assertTrue(d.waitFor(30_000) { d.playing() })
            assertTrue(d.waitFor(30_000) { d.server.requests.containsAll(listOf("/music/classic/fileslist", "/music/classic/a.mp3", "/music/classic/b.mp3")) })
            // The first four URIs are the bundled tracks, as the no-server test's count of four
            // shows; the downloaded ones follow in list order.
            assertTrue(d.waitFor(30_000) { d.app.gameHolder!!.uris.drop(4).map { it.lastPathSegment } == listOf("a.mp3", "b.mp3") })
            d.go("tap 0.095 0.08", "wait settingsScreen", "wait 5", "tap 0.7 0.125", "back", "wait menu")
            val audio = d.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
            assertEquals(0.1f, shadowOf(d.app.musicPlayer().player).leftVolume, 0f)
            // Pausing the activity stops the music and resuming restarts it.
            d.controller.pause()
            assertFalse(d.playing())
            d.controller.resume()
            assertTrue(d.playing())
        }
    }

    @Test
    fun levelSoundsRatesAndInterstitial() {
        Device(serve = true).use { d ->
            d.go("wait menu")
            // Both the bonus sound and an ad must be ready first, so the win's sound and the
            // interstitial cannot be missed for loading late.
            assertTrue(d.waitFor(20_000) { d.app.bonusSound?.loaded == true && d.ads.hasLoadedAd() })
            assertTrue(listOf(d.app.ambientSound, d.app.collisionSound).all { it!!.loaded })
            // A won level: the bonus sound, then the rates table and an interstitial on the result screen.
            d.go("tap 0.5 0.4", "wait gameplayScreen", "tap 0.5 0.5", "wait levelScene")
            d.steer()
            assertEquals(GameState.Win, d.app.gameEngine().state)
            assertTrue(d.played(R.raw.sound_bonus))
            d.go("wait resultScreen")
            // A positive lastAdTime marks the interstitial shown on this result screen. The value
            // is kept to show that the next result adds none.
            assertTrue(d.waitFor(10_000) { d.ads.lastAdTime > 0 })
            val shown = d.ads.lastAdTime
            assertTrue(d.waitFor(20_000) { d.menu.history != null })
            assertTrue(d.server!!.requests.any { it.startsWith("/game_rate/${d.app.packageName}/") })
            assertEquals(listOf("1 Anna 100", "2 Bob 90"), d.menu.history!!.map { "${it.place} ${it.title} ${it.score}" })
            // A lost level: the splash as she sinks; the result comes within the interval: no ad.
            d.go("wait menu", "tap 0.5 0.4", "wait gameplayScreen", "tap 0.5 0.5", "wait levelScene", "wait resultScreen", "wait 30")
            assertTrue(d.played(R.raw.sound_collision))
            assertEquals(shown, d.ads.lastAdTime)
            // The rates in the menu's leaderboard: three views a row.
            d.go("wait menu", "wait 5", "tap 0.5 0.96", "wait 30")
            // Two table rows of three RateCells each; ScreensTest's three rows give nine.
            assertEquals(6, d.menu.sprites.filterIsInstance<RateCell>().size)
        }
    }

    @Test
    fun withNoServerEachDownloadGivesUpAndTheGameGoesOn() {
        // apply closes the server before host is read, so nothing answers at that address.
        val gone = DataServer().apply { close() }.host // ad_settings.txt names a dead server
        Device().use { d ->
            d.go("wait menu")
            assertTrue(d.waitFor(20_000) { gone in d.app.downloadManager().fileServers })
            // The music starts once the list download gave up, with the bundled tracks only.
            assertTrue(d.waitFor(30_000) { d.playing() })
            assertEquals(4, d.app.gameHolder!!.uris.size)
            assertNull(d.ads.promo.image)
            // Another AdDownloader on the same manager. The wait below needs the manager's job to
            // complete, so its attempts at the dead host have to end.
            AdDownloader(d.app.downloadManager(), 1)
            assertTrue(d.waitFor(20_000) { d.app.downloadManager().job!!.isCompleted })
            assertNull(d.menu.history)
            d.go("tap 0.5 0.4", "wait gameplayScreen")
        }
    }

    /** fetchText's http fallback, fetchFile and the mirrors, the list filter, parseSettings' marker, the package prefix. */
    @Test
    fun downloadAndSettingsRules() {
        Device(serve = true).use { d ->
            d.go("wait menu")
            assertTrue(d.waitFor(30_000) { d.playing() }) // music downloads over
            val dm = d.app.downloadManager()
            val host = d.server!!.host
            runBlocking {
                assertEquals("music/classic/a.mp3, music/classic/b.mp3", dm.fetchText(host, "music/classic/fileslist", 2000))
                assertNull(dm.fetchText(host, "music/none", 2000))
                // Asking for ogg files out of a list holding only mp3 paths gives an empty list.
                assertEquals(listOf<String>(), dm.adDownloader.fetchFileList("music/classic", "ogg", 2000))
                val target = File(d.app.filesDir, "x.mp3")
                assertEquals(416L, dm.fetchFile(host, "music/classic/a.mp3", target, 2000)?.length())
                target.writeText("old")
                val b = { d.server.requests.count { it.endsWith("b.mp3") } }
                val before = b()
                // With false, an existing target comes back unchanged, still reading old. The
                // unchanged count shows that b.mp3 is not requested.
                assertEquals("old", dm.adDownloader.downloadFirstAvailable("music/classic/b.mp3", target.path, false, 2000)!!.readText())
                assertEquals(before, b())
                // With true it downloads anyway, replacing the three bytes with the 416-byte file.
                assertEquals(416L, dm.adDownloader.downloadFirstAvailable("music/classic/b.mp3", target.path, true, 2000)!!.length())
            }
            dm.adDownloader.parseSettings("v|5|Cy|7|?!|!|!?|")
            val rates = d.menu.history
            // A string without the marker leaves the history alone: it is still the very same
            // object.
            dm.adDownloader.parseSettings("v|1|Ann|2|")
            assertSame(rates, d.menu.history)
            File(d.app.filesDir, "ad_settings.txt").writeText("=other.game[interstitial]12\n=${d.app.packageName}[interstitial]3\n[interstitial]x\n")
            assertTrue(ReadSettingsCoroutine(d.app.appHolder()).readSettings())
            // Of the three lines, the one for another package and the one whose value is not a
            // number add nothing; only this package's 3 remains.
            assertEquals(listOf(3), d.ads.priorities)
        }
    }
}
