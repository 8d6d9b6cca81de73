/*
 * Bridges a failed Volley request to a suspended coroutine: the error is only logged, and the
 * waiting caller gets null rather than an exception.
 */
package app.network

import app.render.Logger
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Logs a failed GET of [path] and resumes [cont] with null. */
class ErrorResumeListener(val path: String, val cont: CancellableContinuation<String?>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Logger.logTagged("Network_Log", "file $path  -dawnload ERROR")
        cont.resume(null)
    }
}
