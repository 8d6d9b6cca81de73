/*
 * Renders one offscreen node on the current GL thread. It binds the node's framebuffer, clears it
 * at the node's size, lets the node draw, unbinds, and records this thread's texture ids on the
 * node.
 */
package app.engine

import android.opengl.GLES20.*
import app.render.OffscreenRenderNode

/** Engine actions merged by kind; 26 renders an offscreen node into its target on this GL thread. */
class EngineCallback(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        val node = target as OffscreenRenderNode
        val tid = Thread.currentThread().id
        // [0] colour texture, [1] framebuffer, [2] depth renderbuffer
        val ids = node.textureCache.acquire() ?: return
        glBindFramebuffer(GL_FRAMEBUFFER, ids[1])
        glViewport(0, 0, node.renderWidth, node.renderHeight)
        val c = node.clearColor
        glClearColor(c[0], c[1], c[2], c[3])
        glClear(if (node.useDepthBuffer) GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT else GL_COLOR_BUFFER_BIT)
        // Only an explicit false means unfinished; null or any other result counts as done.
        val done = node.onChanged() != false
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        node.textureIdsByThread[tid] = ids
        node.lastThreadId = tid
        node.lastTextureIds = ids
        // not all nodes were ready: render again next frame
        if (!done) node.registerForThread(tid)
    }
}
