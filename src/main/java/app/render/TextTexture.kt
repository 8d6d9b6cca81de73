/*
 * Supplies a texture whose bitmap TextBitmapSubmitter draws from the text, colour, height and
 * width factor, sampled with nearest filtering and repeat wrapping; toString gives its cache key.
 */
package app.render

import android.opengl.GLES20
import app.icons.GraphicsFactory

class TextTexture(
    val owner: GraphicsFactory,
    val text: String,
    val textColor: Int,
    val textHeight: Int,
    val widthFactor: Int,
    val lineSpacing: Float
) : AsyncBitmapSource(
    owner,
    TextBitmapSubmitter(
        owner,
        text,
        textColor,
        textHeight,
        widthFactor
    ),
    GLES20.GL_NEAREST  ,
    GLES20.GL_NEAREST,
    GLES20.GL_REPEAT,
    GLES20.GL_REPEAT
) {

    override fun toString(): String {
        cachedString?.let { return it }
        // Parts are joined without separators, e.g. "Hi", -1, 32, 2, 1.0f gives
        // "Hi-132-121.00.097281049710497". lineSpacing shows up only in this key and is not passed
        // to the submitter.
        val string =
            StringBuilder(text).append(textColor).append(textHeight).append(textColor).append(widthFactor)
                .append(lineSpacing).append(0f).append(magFilter).append(wrapS).append(wrapT)
                .toString()
        cachedString = string
        return string
    }

}
