// Small working replacement for the Volley HTTP library: StringRequest (GET, body as UTF-8 text).
package w0

class g_2(url: String, private val listener: v0.h_2<String>, errorListener: v0.g_2?) : v0.f_2<String>(url, errorListener) {
    override fun b(response: String) = listener.a(response)

    override fun h(response: Z1.k_2): Z1.k_2 =
        Z1.k_2(String(response.b as ByteArray, Charsets.UTF_8), android.support.v4.media.session.a_2.C(response))
}
