/*
 * Bridges a Volley string request to a suspended coroutine, resuming the waiting continuation with
 * the response body when it arrives.
 */
package app.callbacks

import com.android.volley.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes [cont] with the text of a GET; kind 4 is the https attempt, 5 the http one. */
class ResponseResumeListener(val cont: CancellableContinuation<String?>, val kind: Int) : Response.Listener<String> {
    override fun onResponse(response: String) = cont.resume(response)
}
