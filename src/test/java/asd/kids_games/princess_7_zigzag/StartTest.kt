/*
 * Checks that a fresh Device gets to the menu with loading done within two minutes. On failure,
 * everything the device printed becomes the assertion message.
 */
package asd.kids_games.princess_7_zigzag

import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start reaches the menu: loadAll ends with loadingDone set and the menu becomes current. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    @Test
    fun startReachesTheMenu() {
        val seen = ArrayList<String>()
        Device { seen.add(it) }.use { d ->
            val reached = d.waitFor(120_000) { d.app.loadingDone && d.screenName() == "menu" }
            assertTrue(seen.joinToString("\n"), reached)
        }
    }
}
