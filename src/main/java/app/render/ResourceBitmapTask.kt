/*
 * Decodes a drawable resource into a bitmap when it is called as a Callable. It decodes with the
 * given sample size and retries at a coarser size after each OutOfMemoryError. A bitmap whose
 * width or height is missing from the cache's power set is logged and dropped, so the caller
 * receives null.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.icons.GraphicsFactory
import java.util.concurrent.Callable

class ResourceBitmapTask(val graphics: GraphicsFactory, val resId: Int, val sampleSize: Int) :
    Callable<Bitmap?> {
    override fun call(): Bitmap? {
        val gameActivity = graphics.renderer.activity
        val bitmapManager = gameActivity.bitmapCache()
        val gameApplication = bitmapManager.application
        var finalSampleSize = sampleSize
        var bitmap: Bitmap? = null
        // on out-of-memory retry with a coarser sample size
        while (bitmap == null && finalSampleSize < 128) {
            try {
                val bitmapFactoryOptions = BitmapFactory.Options()
                bitmapFactoryOptions.inSampleSize = finalSampleSize
                // Without density scaling, the bitmap keeps the resource's own pixel size divided
                // by the sample size.
                bitmapFactoryOptions.inScaled = false

                // null: the resource is no image, and a coarser sample would not decode it either.
                bitmap = BitmapFactory.decodeResource(
                    gameApplication.resources,
                    resId, bitmapFactoryOptions
                ) ?: break
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                // Asks for a collection before the next, coarser decode.
                System.gc();
                finalSampleSize *= 2;
            }
        }
        // Both sides must be listed in power; for example, a size accepted for width but not for
        // height still rejects the bitmap.
        if (bitmap != null &&
            (!bitmapManager.power.contains(bitmap.width) ||
                    !bitmapManager.power.contains(bitmap.height))
        ) {
            Logger.printError(
                gameApplication.logger(), Throwable(
                    "Wrong image size:(" + bitmap.width + "," + bitmap.height +
                            ")!"
                )
            )

            bitmap = null
        }
        return bitmap
    }
}
