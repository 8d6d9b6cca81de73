/*
 * Sets only the bar behaviour for later hiding; WindowInsetsController needs API 30.
 */
package insets

import android.view.WindowInsetsController

/** Lets hidden system bars come back for a moment on a swipe. */
object InsetsHelper {
    fun configure(controller: WindowInsetsController) {
        controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
