/*
 * Exercises rendering pieces directly on the application. It parses mesh frames and counts
 * vertices, and loads models synchronously. It also checks that each resource shares one texture
 * object, whose reference count keeps it cached until the last release. Every test ends the
 * application's process afterwards.
 */
package asd.kids_games.princess_7_zigzag

import app.mesh.MeshLoader
import app.render.Model3D
import app.render.BitmapLoadTask
import app.render.VertexBuffer
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class EngineTest {
    @After
    fun end() = (RuntimeEnvironment.getApplication() as GameApplicationFull).endProcess()

    @Test
    fun modelFrames() {
        val app = RuntimeEnvironment.getApplication() as GameApplicationFull
        val text = app.resources.openRawResource(R.raw.tile_ice).bufferedReader().readLines()
        val frames = MeshLoader.parse(text)
        assertEquals(3, frames.size)
        assertEquals(36, VertexBuffer(frames[0]).vertexCount)
        val r = app.renderer()
        // async = false has the model loaded by the time the constructor returns, so loaded is
        // already true.
        val m = Model3D(r, R.raw.plane_quad, async = false)
        assertTrue(m.loaded)
        assertEquals(6, m.meshes[0].vertexCount)
        val head = Model3D(r, R.raw.head, 2f, null, false, false)
        assertEquals(5, head.meshes.size)
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sharedTexture() {
        val app = RuntimeEnvironment.getApplication() as GameApplicationFull
        val f = app.renderer().resources
        val a = f.loadTexture(R.drawable.style_title)
        val b = f.loadTexture(R.drawable.style_title)
        assertSame(a, b)
        // Two loads of the same resource left n references. One release keeps the cache entry,
        // keyed by the texture's string, and n releases in all remove it.
        val n = a.refCount
        a.release()
        assertSame(a, f.textureCache[a.toString()])
        repeat(n - 1) { a.release() }
        assertNull(f.textureCache[a.toString()])
        // A resource that is no image gives no bitmap, at once rather than retried for ever.
        assertNull(BitmapLoadTask(f, R.raw.plane_quad, 1)().get(20, TimeUnit.SECONDS))
    }
}
