package app.callbacks

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes [cont] with the text of a GET; kind 4 is the https attempt, 5 the http one. */
class ResponseResumeListener(val cont: CancellableContinuation<String?>, val kind: Int) : v0.h_2<String> {
    override fun a(response: String) = cont.resume(response)
}
