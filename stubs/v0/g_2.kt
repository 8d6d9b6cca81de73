// Small working replacement for the Volley HTTP library: Response.ErrorListener (m = onErrorResponse).
package v0

import com.android.volley.VolleyError

fun interface g_2 {
    fun m(error: VolleyError)
}
