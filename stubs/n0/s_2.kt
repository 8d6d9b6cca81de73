// Small working replacement for the Volley HTTP library: BasicNetwork, performs one GET and returns
// the body, or throws VolleyError.
package n0

import com.android.volley.VolleyError

class s_2(private val stack: j1.L0_2) {
    fun perform(request: v0.f_2<*>): Z1.k_2 {
        val connection = try {
            stack.open(request.url)
        } catch (e: Exception) {
            throw VolleyError(e.toString(), e)
        }
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw VolleyError("HTTP $code for ${request.url}")
            return Z1.k_2(connection.inputStream.use { it.readBytes() })
        } catch (e: VolleyError) {
            throw e
        } catch (e: Exception) {
            throw VolleyError(e.toString(), e)
        } finally {
            connection.disconnect()
        }
    }
}
