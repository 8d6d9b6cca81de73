/*
 * lineBounds fills a fresh Rect per line, so its entries are never null; totalHeight adds the
 * heights, counting textSize for a null entry: heights 20 and 18 give 38.
 */
package app.text

import android.graphics.Paint
import android.graphics.Rect

object TextMetrics {
    /** Bounds of each line as [paint] draws it. */
    fun lineBounds(lines: Array<String>, paint: Paint): Array<Rect?> =
        Array(lines.size) { i -> Rect().also { paint.getTextBounds(lines[i], 0, lines[i].length, it) } }

    /** Height of the lines stacked by their bounds. */
    fun totalHeight(bounds: Array<Rect?>, textSize: Float): Int = bounds.sumOf { it?.height() ?: textSize.toInt() }
}
