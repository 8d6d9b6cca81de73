// Small working replacement for the Volley HTTP library: NetworkDispatcher (f = quit). Takes requests,
// performs them and delivers the parsed result or the error.
package v0

import com.android.volley.VolleyError
import java.util.concurrent.PriorityBlockingQueue

class d_2(
    private val networkQueue: PriorityBlockingQueue<*>,
    private val network: n0.s_2,
    private val cache: w0.d_2,
    private val delivery: h.f_2
) : Thread("volley-network") {
    @JvmField
    var f = false

    init {
        isDaemon = true
    }

    override fun run() {
        while (true) {
            val request = try {
                networkQueue.take() as f_2<*>
            } catch (e: InterruptedException) {
                if (f) return else continue
            }
            try {
                delivery.postResponse(request, request.h(network.perform(request)))
            } catch (e: VolleyError) {
                delivery.postError(request, e)
            } catch (e: Exception) {
                delivery.postError(request, VolleyError(e.toString(), e))
            }
        }
    }
}
