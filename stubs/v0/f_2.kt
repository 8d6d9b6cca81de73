// Small working replacement for the Volley HTTP library: Request<T>, a GET of one url.
package v0

import java.util.concurrent.atomic.AtomicInteger

abstract class f_2<T>(@JvmField val url: String, @JvmField val errorListener: g_2?) : Comparable<f_2<*>> {
    /** shouldCache: cacheable requests pass through the cache dispatcher first. */
    @JvmField
    var i = true
    private val sequence = counter.incrementAndGet()

    /** deliverResponse */
    abstract fun b(response: T)

    /** parseNetworkResponse: from a response whose b holds the bytes to one whose b holds the result */
    abstract fun h(response: Z1.k_2): Z1.k_2

    override fun compareTo(other: f_2<*>) = sequence.compareTo(other.sequence)

    private companion object {
        val counter = AtomicInteger()
    }
}
