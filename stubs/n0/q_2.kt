// Small working replacement for the Volley HTTP library: RequestQueue (c = cache queue, d = network
// queue, e = cache, f = network, g = delivery, h = network dispatchers, i = cache dispatcher).
package n0

import h.f_2 as Delivery
import java.util.concurrent.PriorityBlockingQueue

class q_2(@JvmField val e: w0.d_2, @JvmField val f: s_2) {
    @JvmField
    val c = PriorityBlockingQueue<v0.f_2<*>>()

    @JvmField
    val d = PriorityBlockingQueue<v0.f_2<*>>()

    @JvmField
    val g = Delivery()

    @JvmField
    val h = arrayOfNulls<v0.d_2>(4)

    @JvmField
    var i: Thread? = null

    /** add */
    fun <T> a(request: v0.f_2<T>): v0.f_2<T> {
        if (request.i) c.add(request) else d.add(request)
        return request
    }

    fun <T> add(request: v0.f_2<T>): v0.f_2<T> = a(request)
}
