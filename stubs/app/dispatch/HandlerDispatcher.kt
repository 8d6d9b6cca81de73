// Stand-in for the coroutine library's internal Handler dispatcher (HandlerContext); no job of the
// game reaches it.
package app.dispatch

import android.os.Handler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class HandlerDispatcher(@JvmField val handler: Handler, private val invokeImmediately: Boolean) : CoroutineDispatcher() {
    /**
     * Drops the block, so it never runs; kotlinx.coroutines' HandlerContext posts it to the
     * handler's looper.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {}
}
