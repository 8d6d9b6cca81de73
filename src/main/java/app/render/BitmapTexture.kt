/*
 * Texture built from one fixed bitmap with linear filtering and repeat wrapping; create uploads it
 * unsmoothed through uploadBitmap.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import app.icons.GraphicsFactory

class BitmapTexture(
    context: GraphicsFactory,
    private val bitmap: Bitmap
) : AbstractGlTexture(
    context,
    GLES20.GL_LINEAR,
    GLES20.GL_LINEAR,
    GLES20.GL_REPEAT,
    GLES20.GL_REPEAT
) {

    override fun create(): IntArray? {
        val textureIds = uploadBitmap(bitmap, false)

        return textureIds
    }

    /**
     * The memoized string joins the bitmap's toString with the four GL constants. It is the cache
     * key that release removes.
     */
    override fun toString(): String {
        if (cachedString != null) {
            return cachedString!!
        }
        cachedString = StringBuilder(bitmap.toString()).append(minFilter).append(magFilter)
            .append(wrapS).append(wrapT).toString()
        return cachedString!!
    }
}
