/*
 * Submits a TextBitmapTask for the given text to the bitmap cache's executor when invoked, and
 * returns its Future. Each call submits a new task.
 */
package app.render

import android.graphics.Bitmap
import app.icons.GraphicsFactory
import java.util.concurrent.Future

/**
 * get call, then submit task, and get the future
 */
class TextBitmapSubmitter(val outer:GraphicsFactory, val text: String, val textColor: Int, val height: Int, val widthFactor: Int)
    : () -> Future<Bitmap?> {

    override fun invoke(): Future<Bitmap?> {
        val renderer = outer.renderer
        val gameActivity = renderer.activity
        val bitmapManager = gameActivity.bitmapCache()
        return bitmapManager.executor.submit(
            TextBitmapTask(
                text,textColor,height,widthFactor)
        )
    }
}
