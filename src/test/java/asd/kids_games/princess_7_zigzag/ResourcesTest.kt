/*
 * Starts a plain Application instead of the game's own, then checks that the fixed numbers the
 * code uses still resolve. One resolves to the string resource named control_buttons, one to a
 * drawable, and one to a raw resource whose text has a line beginning with f.
 */
package asd.kids_games.princess_7_zigzag

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resources that the code names by number resolve, with the types that the code expects of them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun numericIdsResolveToTheirResources() {
        val app = RuntimeEnvironment.getApplication()
        val res = app.resources
        assertEquals("control_buttons", res.getResourceEntryName(2131492931))
        assertEquals("string", res.getResourceTypeName(2131492931))
        assertEquals("drawable", res.getResourceTypeName(2131099753))
        assertEquals("raw", res.getResourceTypeName(2131427369))
        val model = res.openRawResource(2131427369).bufferedReader().readText()
        assertTrue(model.lines().any { it.startsWith("f ") })
    }
}
