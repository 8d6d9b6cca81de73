/*
 * Uploads an Android Bitmap into an OpenGL ES texture name, using fixed filter and wrap settings,
 * and tracks the bitmap's size and a reference count for the result. Subclasses call uploadBitmap
 * from their create path. textureId reads the first name from acquire(). When release drops the
 * count to zero or below, it frees every name recorded per thread. Names owned by another thread
 * are queued as TextureDeleteTask onto that thread, and the rest are deleted directly. Then the
 * texture leaves the factory's cache under its toString() key.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import app.icons.GraphicsFactory
import app.util.ResultUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import app.texture.TextureBase

abstract class AbstractGlTexture(
    val context: GraphicsFactory,
    internal val minFilter: Int,
    internal val magFilter: Int,
    internal val wrapS: Int,
    internal val wrapT: Int
) : TextureBase() {

    /**
     * Memo slot that subclasses can fill from toString; it stays null until their first toString
     * call.
     */
    var cachedString: String? = null

    /**
     * Asks GL for one texture name on the calling thread, so a GL context must be current there.
     * The one-element array is also what glDeleteTextures gets on failure.
     */
    open fun generateTextureId(): IntArray {
        val result = intArrayOf(-2)
        GLES20.glGenTextures(1, result, 0)
        println("TTT glGenTextures ${result[0]} thread =" + Thread.currentThread().id)
        return result
    }

    var refCount = 0
    var width: Int = 0
    var height = 0


    fun uploadBitmap(
        bitmap: Bitmap,
        smooth: Boolean,
    ): IntArray? {
        // The bitmap is checked again inside the lock because it can be recycled between this
        // check and the upload.
        if (bitmap.isRecycled) return null
        val textureIds = generateTextureId()
        val id = textureIds[0]
        var uploadResult = false
        synchronized(this) {

            try {
                if (!bitmap.isRecycled) {
                    width = bitmap.width
                    height = bitmap.height
                    // width and height are set before the upload result is known, so they keep the
                    // bitmap's size even when the upload fails.
                    uploadResult =
                        ResultUtils.loadBitmapToGLESTexture(
                            id, bitmap, minFilter,
                            magFilter, smooth, wrapS, wrapT
                        )
                }
            } catch (e: ExecutionException) {

                e.printStackTrace()
            } catch (e: InterruptedException) {

                e.printStackTrace()
            }
        }
        // uploadResult stays false if the bitmap was recycled, a caught exception occurred, or the
        // loader returned false. The fresh name is then deleted so it is not leaked.
        if (!uploadResult) {
            Logger.printError(
                (context.renderer as GameRenderer).activity.getLogger(),
                Throwable("loadBitmapToGLESTexture failed")
            )
            GLES20.glDeleteTextures(1, textureIds, 0)
            return null
        }
        return textureIds
    }

    /**
     * Null when acquire() returns null; otherwise the first texture name of the acquired array.
     */
    open val textureId: Int?
        get() = acquire()?.get(0)


    /**
     * Each call lowers refCount, and the per-thread cleanup runs only once it reaches zero or
     * below. For example, two holders need two calls before any name is deleted.
     */
    open fun release() {
        refCount--
        if (refCount <= 0) {
            val textures = this.textureIdsByThread
            val threadIds = textures.keys
            val iter = threadIds.iterator()
            while (iter.hasNext()) {
                val threadId = iter.next()
                val textureId = textures[threadId]
                val currentThreadId = Thread.currentThread().id
                if (currentThreadId != threadId) {
                    // textures of another GL thread are deleted on that thread
                    val renderer = context.renderer as GameRenderer
                    val task = FutureTask(
                        TextureDeleteTask(
                            textureId, threadId, 1
                        )
                    )
                    renderer.enqueue(task, threadId!!)
                } else {
                    if (textureId != null)
                        GLES20.glDeleteTextures(1, textureId, 0)
                }
            }
            // Clearing after the loop means a later release at count zero finds no names to delete
            // again.
            textures.clear()
            lastTextureIds = null
            lastThreadId = null
            val glTextureCache = context.textureCache
            // The key must equal the toString() used when this texture was cached, or the entry
            // stays in the cache.
            glTextureCache.remove(this.toString())
        }
    }


}
