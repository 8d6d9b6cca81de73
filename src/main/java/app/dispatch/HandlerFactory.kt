/*
 * Builds Handlers whose messages run asynchronously on a given Looper, choosing the mechanism by
 * API level. When first initialized it also tries to build a main-looper HandlerDispatcher.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Main-looper dispatcher; null when it cannot be created.
        val mainDispatcher = runCatching {
            // runCatching absorbs any reflection failure from createAsyncHandler.
            HandlerDispatcher(createAsyncHandler(Looper.getMainLooper()), false)
        }.getOrNull()
    }

    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler {
        // From API 28, Handler.createAsync is looked up and invoked by reflection.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java,
            ).invoke(null, looper) as Handler
        }
        // Earlier releases use the three-argument constructor with async set to true; if it is
        // absent, a plain synchronous Handler is returned.
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java,
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        return constructor.newInstance(looper, null, true)
    }
}
