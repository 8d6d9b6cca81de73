/*
 * Registers the callback at default priority; the android.window types used here need API 33, so
 * callers must check the SDK level first.
 */
package callbacks

import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/** Registers a back callback (API 33+). */
object BackCallbackHelper {
    fun register(dispatcher: OnBackInvokedDispatcher, callback: OnBackInvokedCallback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback)
    }
}
