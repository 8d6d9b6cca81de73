/*
 * Renders text into an ARGB bitmap on a worker thread, one centred line per newline, each with a
 * blurred black shadow under it. The font size is the height divided by the number of lines, and
 * the width is widthFactor times the height. If either size is zero or the bitmap cannot be
 * created, the task returns null.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import app.text.TextMetrics
import java.util.concurrent.Callable

class TextBitmapTask(
    val text: String, val textColor: Int, val height: Int,
    val widthFactor: Int
) : Callable<Bitmap?> {
    override fun call(): Bitmap? {
        val blurFilter = GameRenderer.blurMaskFilter
        var RET: Bitmap? = null
        val config = Bitmap.Config.ARGB_8888
        val lines = text.split("\n").toTypedArray()

        val maxCount = lines.size
        // With a zero gap factor this is just the line count: height 60 with two lines gives
        // textSize 30.
        val lines_spacing = (0f * (maxCount - 1) + maxCount)
        val textSize = height / lines_spacing


        val paint = Paint()

        paint.textSize = textSize

        paint.isAntiAlias = false
        // With centre alignment, x is the middle of each line, not its left edge.
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.SANS_SERIF
        val lineHeight = 0

        val bounds = TextMetrics.lineBounds(lines, paint)

        // lineHeight is 0, so lines are stacked by their bound heights alone.
        val lineSpacing = (lineHeight * textSize).toInt()
        paint.color = textColor


        val textHeight = TextMetrics.totalHeight(bounds, textSize)
        // The bitmap width: widthFactor 4 with height 60 gives a 240×60 bitmap.
        val INT = widthFactor * height
        try {
            if (INT != 0 && height != 0) RET = Bitmap.createBitmap(INT, height, config)
        } catch (err: Throwable) {
            err.printStackTrace()
        }
        if (null != RET) {
            // draw text to the Canvas center
            val canvas = Canvas(RET!!)

            val x = INT / 2
            // The block of lines is centred vertically on the bitmap.
            var y = height / 2 - textHeight / 2
            // The shadow offset is 3% of the text size, cut to an int: 30 gives 0, so the shadow
            // lies right under the text, and 100 gives 3.
            val offset = (textSize * 0.03f).toInt()
            var i = 0
            val e = lines.size
            while (i < e) {
                // blurred black shadow, then the text on top of it
                paint.color = Color.BLACK
                paint.maskFilter = blurFilter
                canvas.drawText(
                    lines[i], (x + offset).toFloat(),
                    (y - bounds[i]!!.top + offset).toFloat(), paint
                )
                paint.color = textColor
                // The paint is reused for every line, so the blur is cleared here to keep the main
                // text sharp.
                paint.maskFilter = null
                canvas.drawText(
                    lines[i], INT / 2.0f, (
                            (y - bounds[i]!!.top).toFloat()), paint
                )
                y += lineSpacing + bounds[i]!!.height()
                i++
            }
        }

        return RET
    }
}
