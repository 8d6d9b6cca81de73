/*
 * Renders a list of scene nodes offscreen into a Bitmap that can also be kept in a storage cache
 * under a name taken from the nodes. Whenever the base class reports every node ready,
 * allNodesReady renders again, into the current bitmap while it is still usable. The cache name is
 * fixed at construction from toString, which hashes the nodes' joined text.
 */
package app.render

import android.graphics.Bitmap
import app.icons.DispatchTask
import app.icons.GraphicsFactory
import app.camera.ViewProjectionControl

import java.util.ArrayList

 class CachedBitmapTexture(
    val owner: GraphicsFactory, nodes: ArrayList<SceneNode>, renderProgram: NodeRenderProgram?,
    bgColor: FloatArray, minFilter: Int, magFilter: Int,
    width: Int, height: Int, wrapS: Int, wrapT: Int
) : OffscreenRenderNode(
    owner,
    nodes, renderProgram, bgColor, minFilter, magFilter, width, height, wrapS, wrapT, false,
    ViewProjectionControl()
) {
    /**
     * Fixed once at construction, e.g. a hash of 12345 gives "ri12345.png"; node lists with equal
     * text get the same name.
     */
    val cacheFileName: String = "$this.png"
    var bitmap: Bitmap? = null
    /**
     * Set by MaskedTexture when the bitmap came from the storage cache rather than from a render.
     */
    var loadedFromStorage = false
    val fileName get() = cacheFileName
    val textures get() = owner
    val factory get() = owner

    override fun release() {
        super.release()
        factory.app.taskExecutor().runOnDispatcher(DispatchTask(this, 27))
    }

    override fun allNodesReady(): Boolean {
        val ready = super.allNodesReady()
        if (ready) {
            val current = bitmap
            if (current != null && !current.isRecycled) {
                // Reuses the live bitmap as the render target instead of allocating another; a
                // recycled one falls through to a fresh render.
                bitmap = owner.renderToBitmap(this, target = current)
                return ready
            }
            bitmap = owner.renderToBitmap(this)
        }
        return ready
    }

    override fun toString(): String {
        if (cachedString == null) {
            val nodesString = nodes.joinToString("|")
            val shaID = nodesString.hashCode()
            cachedString = "ri$shaID"
        }
        return cachedString!!
    }
}
