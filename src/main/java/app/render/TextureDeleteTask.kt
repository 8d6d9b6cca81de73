/*
 * Callable that deletes texture names on the GL thread it is queued to. release queues it with
 * mode 1, and both branches print the first name and delete one texture. Null textureIds or
 * threadId throw NullPointerException inside the call.
 */
package app.render

import android.opengl.GLES20
import java.util.concurrent.Callable

class TextureDeleteTask(
    val textureIds: IntArray?,
    val threadId: Long?,
    val mode: Int
) : Callable<Unit> {
    override fun call() {
        when (mode) {
            0 -> {
                println("Remove Texture ${textureIds!![0]} FutureTask in thread" + threadId!!)
                GLES20.glDeleteTextures(1, textureIds, 0)
            }

            else -> {
                println("Remove Texture ${textureIds!![0]} FutureTask in thread" + threadId!!)
                GLES20.glDeleteTextures(1, textureIds, 0)
            }
        }

    }
}
