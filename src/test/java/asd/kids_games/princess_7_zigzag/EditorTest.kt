/*
 * Tests the dress-up board. Each test writes a preferences file with saved, then lets device()
 * start the app and open the board from the menu, and taps tabs and items. Every line the Device
 * reports goes into seen, so log() can serve as the message of a failing assert. The checks read
 * choices and star prices back through the settings, the render pass, the palette and the level's
 * avatar. They repeat the reads after leaving the board and after a restart with saved purchases.
 */
package asd.kids_games.princess_7_zigzag

import android.graphics.Bitmap
import android.graphics.Color
import app.render.ColorPalette
import java.io.File
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/**
 * The dress-up editor's jobs, driven by taps on the 800x480 (landscape) surface of the host. Tabs
 * run along the bottom (skirt, top, hair, fabric, palette); the chosen tab's items down the right.
 * Stars are earned as a level's result saves them ("level_<id>"); prices are i * 10 * i stars.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the saved settings are written before the app starts
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the palette's gradient bitmap is really drawn
class EditorTest {
    companion object {
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    private val seen = ArrayList<String>()
    private fun Device.go(vararg lines: String) = run(lines.toList())
    private fun Device.get(key: String) = app.settings().getValue(key)
    private val Device.editor get() = app.renderer().gameScene().board.editor
    private val Device.pass get() = editor.renderPass
    private fun log() = seen.joinToString("\n")

    /** Settings saved by an earlier run of the game: its preferences file, there before the app starts and builds the editor. */
    private fun saved(vararg kv: Pair<String, Any>) = File(appDataDir(), "shared_prefs").run {
        mkdirs()
        // Writes one XML map in which Int values become int entries and everything else string
        // entries. "level_0" to 100 gives an int entry named level_0 with value 100, and a
        // Color.rgb value is stored as an int too.
        File(this, "settingsMessage.xml").writeText(kv.joinToString("", "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>", "</map>") { (k, v) ->
            if (v is Int) "<int name=\"$k\" value=\"$v\" />" else "<string name=\"$k\">$v</string>"
        })
    }

    /**
     * Goes menu, then the button at 0.095, 0.2, then the board, so every test begins there with
     * its saved settings already loaded.
     */
    private fun device() = Device { seen.add(it) }.also { it.go("wait menu", "wait 10", "tap 0.095 0.2", "wait board", "wait 10") }

    @Test
    fun openChooseFreeLockedAndBuy() {
        saved("level_0" to 100)
        device().use { d ->
            assertEquals(log(), "board", d.screenName())
            // Free (price 0) items of the four carousels: saved under their keys, no star spent.
            d.go("tap 0.065 0.92", "tap 0.9 0.083", "tap 0.24 0.92", "tap 0.9 0.083",
                "tap 0.40 0.92", "tap 0.9 0.083", "tap 0.56 0.92", "tap 0.9 0.042")
            for (k in listOf("SkirtId", "TopId", "selectedHairId", "TextureId")) assertEquals(log(), "0", d.get(k))
            assertEquals(100, d.app.remainingScore())
            // Skirt 5 costs 250 of the 100 stars: the toast tells the 150 missing, once in 2 s.
            d.go("tap 0.065 0.92", "tap 0.9 0.9167", "tap 0.9 0.9167")
            assertEquals(log(), "Need 150 more stars", ShadowToast.getTextOfLatestToast())
            assertEquals(1, ShadowToast.shownToastCount())
            assertNull(d.get("SkirtId spended 5"))
            assertEquals("0", d.get("SkirtId"))
            assertEquals(100, d.app.remainingScore())
            // Skirt 2 (40 stars) and top 1 (10 stars) are bought: the price saved, the stars left.
            d.go("tap 0.9 0.4167", "tap 0.24 0.92", "tap 0.9 0.25")
            assertEquals("40", d.get("SkirtId spended 2"))
            assertEquals("10", d.get("TopId spended 1"))
            assertEquals(listOf("2", "1"), listOf(d.get("SkirtId"), d.get("TopId")))
            assertEquals(listOf(2, 1), listOf(d.pass.skirt[0], d.pass.top[0]))
            assertEquals(50, d.app.remainingScore())
            // Choosing a bought item again costs nothing more.
            d.go("tap 0.065 0.92", "tap 0.9 0.4167")
            assertEquals(50, d.app.remainingScore())
        }
    }

    @Test
    fun paletteColoursLeaveComeBackAndTheLevelGirl() {
        saved("level_0" to 100)
        device().use { d ->
            d.go("tap 0.065 0.92", "tap 0.9 0.4167", "tap 0.40 0.92", "tap 0.9 0.25", "tap 0.72 0.92")
            val palette = d.app.renderer().gameScene().board.slots.last() as ColorPalette
            val bitmap = palette.gradient.bitmap as Bitmap
            // Swatch (dress, hair, skin), then a spot on the gradient: x, y across the gradient.
            val picks = listOf(
                Triple("dressColor", "tap 0.942 0.477", floatArrayOf(0.85f, 0.7f)),
                Triple("hairColor", "tap 0.825 0.477", floatArrayOf(0.8f, 0.8f)),
                Triple("skinColor", "tap 0.708 0.477", floatArrayOf(0.9f, 0.6f)))
            val colours = listOf(d.pass.dressColor, d.pass.hairColor, d.pass.skinColor)
            for ((i, p) in picks.withIndex()) {
                d.go(p.second, "tap ${p.third[0]} ${p.third[1]}")
                val px = d.get(p.first + "_x")!!.toFloat()
                val py = d.get(p.first + "_y")!!.toFloat()
                // Only x is checked against the tap. The saved value is the tap's offset from the
                // gradient's centre over its width, plus 0.5. A gradient centred at 0.8 and 0.2
                // wide maps a tap at 0.85 to 0.75.
                assertEquals(log(), (p.third[0] - palette.gradient.x) / palette.gradient.width + 0.5f, px, 0.01f)
                // The expected colour is read from the bitmap at the saved x and y fractions of
                // its size.
                val c = bitmap.getPixel((bitmap.width * px).toInt(), (bitmap.height * py).toInt())
                // The colour is saved as its packed int in decimal text.
                assertEquals(p.first, c.toString(), d.get(p.first))
                // The render pass holds the same colour as channels over 255; only its first three
                // values are compared.
                assertArrayEquals(floatArrayOf(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f), colours[i].copyOf(3), 0.001f)
            }
            // Three spots, three colours: the gradient is drawn.
            assertEquals(log(), 3, picks.map { d.get(it.first) }.toSet().size)
            // Copied, because comparing the pass's own array with itself later would pass whatever
            // happened.
            val dress = d.pass.dressColor.copyOf()
            // Leave for the menu and come back: the choices stand as saved.
            d.go("tap 0.1 0.1", "wait menu", "tap 0.095 0.2", "wait board")
            assertEquals(listOf(2, 0, 1), listOf(d.pass.skirt[0], d.pass.top[0], d.pass.hair[0]))
            assertArrayEquals(dress, d.pass.dressColor, 0f)
            // The girl of the next level wears them.
            d.go("tap 0.1 0.1", "wait menu", "tap 0.5 0.4", "wait gameplayScreen", "tap 0.5 0.5", "wait levelScene", "wait 20")
            val girl = (d.app.renderer().currentScreen() as game.GameRenderer).levelAvatar!!.items
            val e = d.editor
            // The avatar holds the very node objects of the editor: skirt node 2, every node of
            // top 0 and hair node 1.
            assertTrue(log(), girl.contains(e.skirtNodes[2]) && girl.containsAll(e.topNodes[0]) && girl.contains(e.hairNodes[1]))
            assertArrayEquals(dress, e.skirtNodes[2].color, 0f)
            // No fabric was picked in this test, so the skirt wears fabric 0.
            assertSame(e.fabrics[0], e.skirtNodes[2].texture)
        }
    }

    @Test
    fun aRestartLoadsTheSavedChoicesAndSpentStars() {
        saved("level_0" to 100, "SkirtId" to 3, "SkirtId spended 3" to 90, "TextureId" to 4,
            "hairColor" to Color.rgb(255, 0, 0), "hairColor_x" to "0.3", "hairColor_y" to "0.4")
        device().use { d ->
            assertEquals(listOf(3, 4), listOf(d.pass.skirt[0], d.pass.texture[0]))
            // Skirt 3's saved price of 90, which is 3 * 10 * 3, leaves 100 - 90 = 10 stars.
            assertEquals(10, d.app.remainingScore())
            // The saved int Color.rgb(255, 0, 0) becomes 1, 0, 0 in the pass.
            assertArrayEquals(floatArrayOf(1f, 0f, 0f), d.pass.hairColor.copyOf(3), 0f)
            val hair = (d.app.renderer().gameScene().board.slots.last() as ColorPalette).swatches[1]
            // The hair swatch, second of the three, sits at the saved fractions parsed from their
            // strings.
            assertArrayEquals(floatArrayOf(0.3f, 0.4f), hair.position, 0f)
            // Skirt 3 is bought: choosing it again is free; skirt 2 (40) is now beyond the 10 left.
            d.go("tap 0.065 0.92", "tap 0.9 0.583", "tap 0.9 0.4167")
            // Skirt 3 is chosen without a charge, then skirt 2 is refused because 40 - 10 = 30
            // stars are missing, so the choice stays at 3.
            assertEquals("3", d.get("SkirtId"))
            assertTrue(log(), ShadowToast.getTextOfLatestToast().contains("30"))
        }
    }
}
