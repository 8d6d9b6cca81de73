// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package futures

import common.ObservableFuture
import java.util.concurrent.Executor

class Cancellation
class MeshPart : ObservableFuture {
    @JvmField var value: Any? = null
    /**
     * Stores nothing and returns false; a settable future completes on its first set and then
     * returns true.
     */
    fun set(value: Any?) = false
    fun setFuture(future: ObservableFuture?) = false
    override fun cancel(mayInterruptIfRunning: Boolean) = false
    override fun addListener(listener: Runnable, executor: Executor) {}
}
