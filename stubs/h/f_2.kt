// Small working replacement for the Volley HTTP library: ResponseDelivery. The game's listeners only
// resume coroutines and write files, so results are delivered on the dispatcher thread.
package h

import com.android.volley.VolleyError

class f_2 {
    @Suppress("UNCHECKED_CAST")
    fun postResponse(request: v0.f_2<*>, response: Z1.k_2) = (request as v0.f_2<Any?>).b(response.b)

    fun postError(request: v0.f_2<*>, error: VolleyError) {
        request.errorListener?.m(error)
    }
}
