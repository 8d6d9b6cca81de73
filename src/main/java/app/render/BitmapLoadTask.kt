/*
 * Each call submits a new ResourceBitmapTask for resId and sampleSize to the activity's executor
 * and returns its pending Future.
 */
package app.render

import android.graphics.Bitmap
import app.icons.GraphicsFactory
import java.util.concurrent.Future

class BitmapLoadTask(val owner: GraphicsFactory, val resId: Int, val sampleSize: Int) : () -> Future<Bitmap?> {
    override fun invoke(): Future<Bitmap?> {
        return owner.renderer.activity.taskExecutor().executor
            .submit(ResourceBitmapTask(owner, resId, sampleSize))
    }
}
