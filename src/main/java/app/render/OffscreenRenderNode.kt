/*
 * A texture whose image is rendered offscreen. generateTextureId builds a colour texture attached
 * to a framebuffer, plus an optional 16-bit depth renderbuffer, and returns their ids. create()
 * builds nothing; it adds this node to the calling thread's list in renderCache.threadQueues. The
 * textureId getter adds it again on later reads, according to quality and the renderer's load.
 * allNodesReady draws each SceneNode with its own or the fallback program. release frees the
 * per-thread ids and sends those of other threads to the renderer as queued tasks.
 */
package app.render

import android.opengl.GLES20.*
import app.camera.ViewProjectionControl
import app.engine.EngineCallback
import app.graphics.GameRenderer2
import app.icons.GraphicsFactory
import app.ui.UiCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.FutureTask

open class OffscreenRenderNode(
    val renderCache: GraphicsFactory,
    val nodes: ArrayList<*>,
    val fallbackProgram: ShaderProgram?,
    val matrix: FloatArray,
    minFilter: Int,
    magFilter: Int,
    val renderWidth: Int,
    val renderHeight: Int,
    wrapS: Int,
    wrapT: Int,
    depthBuffer: Boolean,
    val viewProjectionControl: ViewProjectionControl,
) : AbstractGlTexture(
    renderCache,
    minFilter, magFilter, wrapS, wrapT
) {

    val renderer = renderCache.renderer as GameRenderer
    val useDepthBuffer: Boolean = depthBuffer

    val enabled = true
    /**
     * quality and updateMode are one value; the textureId getter switches on its ordinal.
     */
    var quality = RefreshMode.quality10fps
    var updateMode: RefreshMode
        get() = quality
        set(value) { quality = value }
    val camera get() = viewProjectionControl
    var cachedName: String?
        get() = cachedString
        set(value) { cachedString = value }

    val textureCache = RenderTargetIds(this)
    /**
     * clearColor starts as the same array object as matrix, so writing its elements changes matrix
     * too.
     */
    var clearColor = matrix

    /**
     * Every node is drawn, even after an earlier one fails. The result is false if any node has
     * neither a Program property nor a fallbackProgram, or if its draw returns false. Each element
     * of nodes must be a SceneNode, or the cast throws.
     */
    open fun allNodesReady(): Boolean {
        val app = renderer.app
        var sceneNode: SceneNode? = null
        var shaderProgramA: ShaderProgram? = null
        var ok = true
        for (i in nodes) {
            sceneNode = i as SceneNode
            shaderProgramA =
                sceneNode.properties?.get(PropertyKey.Program) as? ShaderProgram ?: fallbackProgram

            if (shaderProgramA == null || !shaderProgramA.draw(
                    sceneNode,
                    viewProjectionControl
                )
            )
                ok = false
        }
        return ok
    }

    /**
     * The first call joins the construction values into one string and stores it in cachedName;
     * later calls return that stored string.
     */
    override fun toString(): String {
        if (cachedName != null) return cachedName!!
        var result = ""
        result += nodes
        result += fallbackProgram
        result += matrix
        result += minFilter
        result += magFilter
        result += renderWidth
        result += renderHeight
        result += wrapS
        result += wrapT
        cachedName = result
        return result
    }

    init {
        viewProjectionControl.viewChanged = true
        viewProjectionControl.projection.changed = true
        viewProjectionControl.projectionChanged = true
    }


    fun requestRender(tid: Long) = registerForThread(tid)

    /**
     * The map lock is held only to get or create the thread's list. Adding then happens under the
     * list's own lock, and a node already in the list is not added twice.
     */
    fun registerForThread(tid: Long) {
        var r =
            synchronized(renderCache.threadQueues) { renderCache.threadQueues.getOrPut(tid) { ArrayList() } }
        synchronized(r) {
            if (r.contains(this).not())
                r.add(this)
        }

    }

    /**
     * Creates no textures; only registers this node on the calling thread, where prepareFrame
     * renders it and records its colour texture.
     */
    final override fun create(): IntArray?
        {
            val tid = java.lang.Thread.currentThread().id
            registerForThread(tid)
            return null
        }
    /**
     * Needs a thread with a current GL context. The texture is allocated at renderWidth ×
     * renderHeight RGBA with no initial pixels. Slot 2 stays -1 without a depth buffer, which
     * release checks.
     */
    final override fun generateTextureId(): IntArray
        {
            // [0] texture, [1] framebuffer, [2] depth renderbuffer; -1 when not created
            val renderBufferId = IntArray(3) {-1}
            val newFrameBuffer: Int
            glGenFramebuffers(1, renderBufferId, 1)
            newFrameBuffer = renderBufferId[1]
            glBindFramebuffer(GL_FRAMEBUFFER, newFrameBuffer)
            glGenTextures(1, renderBufferId, 0)
            val renderTextureId = renderBufferId[0]
            glBindTexture(GL_TEXTURE_2D, renderTextureId)

            glTexImage2D(
                3553,
                0,
                GL_RGBA,
                renderWidth,
                renderHeight,
                0,
                GL_RGBA,
                GL_UNSIGNED_BYTE,
                null
            )
            // The texture's size is the render size, not a size taken from image data.
            width = renderWidth
            height = renderHeight
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrapS)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrapT)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, magFilter)
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, minFilter)
            glFramebufferTexture2D(
                GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, renderTextureId, 0
            )
            if (useDepthBuffer) {
                val depthRenderBufferId: Int
                glGenRenderbuffers(1, renderBufferId, 2)

                depthRenderBufferId = renderBufferId[2]
                glBindRenderbuffer(GL_RENDERBUFFER, depthRenderBufferId)
                glRenderbufferStorage(
                    GL_RENDERBUFFER,
                    GL_DEPTH_COMPONENT16,
                    renderWidth,
                    renderHeight
                )
                glBindRenderbuffer(GL_RENDERBUFFER, 0)

                glFramebufferRenderbuffer(
                    GL_FRAMEBUFFER,
                    GL_DEPTH_ATTACHMENT,
                    GL_RENDERBUFFER,
                    depthRenderBufferId,
                )

            }
            // Unbinding restores the default framebuffer, so later drawing does not land in this
            // texture.
            glBindFramebuffer(GL_FRAMEBUFFER, 0)
            glBindTexture(GL_TEXTURE_2D, 0)
            return renderBufferId
        }
    val updateTask =
        EngineCallback(
        this,
        26
        )
    var onChanged: () -> Any? =
        UiCallback(
        this,
        22
        )
    var frameCallback: () -> Any?
        get() = onChanged
        set(value) { onChanged = value }


    final override val textureId: Int?
        get() {
            // Ordinal 1 registers again on every read, and 2 and 3 at random with odds set by
            // load. Any other ordinal never registers here, and the stored id is returned in all
            // cases.
            val load = (renderer as GameRenderer2).performance.level
            // Higher quality levels re-render less often depending on the current load
            when (quality.ordinal) {
                1 -> {
                    registerForThread(java.lang.Thread.currentThread().id)
                }

                2 -> {
                    // Example at load 0.5: 30 - 20 = 10, so registration happens when the random
                    // draw exceeds 1/3, about two reads in three. At load 0 it is one in three,
                    // and at load 1 nearly every read.
                    if ((30 - (10 + 20 * load).toInt()) < 30 * Math.random()) {
                        registerForThread(java.lang.Thread.currentThread().id)
                    }
                }

                3 -> {

                    // At load 0 the threshold is 29, so about one read in thirty registers; at
                    // load 1 it is 0, and nearly every read does.
                    if ((30 - (1 + 29 * load).toInt()) < 30 * Math.random())
                        registerForThread(java.lang.Thread.currentThread().id)
                }

                else -> {
                }
            }
            return super.textureId
        }


    /**
     * Entries of the current thread are deleted here, with the framebuffer and renderbuffer
     * deleted only when their ids are not -1. Entries of other threads go as delete tasks to that
     * thread's renderer queue.
     */
    override fun release() {
        val textureCache = textureCache
        val map = textureCache.textureIdsByThread as HashMap<Long?, IntArray>
        var current: Thread = java.lang.Thread.currentThread()
        val owner = textureCache.node
        for (entry in map) {
            val key = entry.key
            val value = entry.value
            val tid = key
            if (tid == null || tid != (current.id)) {
                // GL objects must be deleted on the thread that created them
                owner.renderer.enqueue(
                    FutureTask(TextureDeleteTask(value, key, 0)), tid!!
                )
                continue
            }
            glDeleteTextures(
                1, value, 0
            )
            if (value[1] >= 0) {
                glDeleteFramebuffers(
                    1, value, 1
                )
            }
            if (value[2] >= 0) {
                glDeleteRenderbuffers(
                    1, value, 2
                )
            }

        }
        // The maps and last-used fields are cleared even for deferred entries, since each queued
        // task was given its id array directly.
        map.clear()
        textureCache.lastThreadId = null
        textureCache.lastTextureIds = null
        // the rendered colour textures recorded for this node are the ones just deleted
        textureIdsByThread.clear()
        lastThreadId = null
        lastTextureIds = null
    }
}
