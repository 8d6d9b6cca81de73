// Small working replacement for the Volley HTTP library: CacheDispatcher (f = quit). The cache keeps
// nothing, so each request is passed on to the network queue.
package v0

import java.util.concurrent.PriorityBlockingQueue

class b_2(
    private val cacheQueue: PriorityBlockingQueue<*>,
    private val networkQueue: PriorityBlockingQueue<*>,
    private val cache: w0.d_2,
    private val delivery: h.f_2
) : Thread("volley-cache") {
    @JvmField
    var f = false

    init {
        isDaemon = true
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        while (true) {
            val request = try {
                cacheQueue.take()
            } catch (e: InterruptedException) {
                if (f) return else continue
            }
            (networkQueue as PriorityBlockingQueue<Any?>).add(request)
        }
    }
}
