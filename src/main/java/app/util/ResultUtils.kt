/*
 * Uploads an Android Bitmap as level 0 of a GL texture on the calling GL thread; texture unit
 * binding is reset to 0 afterwards, so callers bind the id again before drawing.
 */
package app.util

import android.graphics.Bitmap
import android.opengl.GLES20.*
import android.opengl.GLUtils

object ResultUtils {
    /**
     * Uploads [bitmap] into texture [id] with the given filters and wraps (mipmaps for mipmap
     * filters); [recycle] drops the bitmap afterwards. False if GL reports an error.
     */
    @JvmStatic
    fun loadBitmapToGLESTexture(id: Int, bitmap: Bitmap, minFilter: Int, magFilter: Int, recycle: Boolean, wrapS: Int, wrapT: Int): Boolean {
        glBindTexture(GL_TEXTURE_2D, id)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, minFilter)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, magFilter)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrapS)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrapT)
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
        // A mipmap minification filter samples the smaller levels, which texImage2D leaves empty,
        // so they are generated here; GL_LINEAR or GL_NEAREST need level 0 only.
        if (minFilter == GL_LINEAR_MIPMAP_LINEAR || minFilter == GL_LINEAR_MIPMAP_NEAREST ||
            minFilter == GL_NEAREST_MIPMAP_LINEAR || minFilter == GL_NEAREST_MIPMAP_NEAREST
        ) glGenerateMipmap(GL_TEXTURE_2D)
        glBindTexture(GL_TEXTURE_2D, 0)
        if (recycle) bitmap.recycle()
        // glGetError returns any error recorded since its previous call, not only errors from this
        // upload.
        return glGetError() == GL_NO_ERROR
    }
}
