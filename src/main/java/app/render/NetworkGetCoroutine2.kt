package app.render

import app.callbacks.ResponseResumeListener
import app.network.ErrorResumeListener
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class NetworkGetCoroutine2(
        val result: Ref.ObjectRef<String?>,
        val host: String,
        val path: String,
        val manager: DownloadManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If fetchText's timeout cancels this wait, the assignment never runs and result.element
        // stays null, which fetchText returns.
        result.element = suspendCancellableCoroutine<String?> { continuation ->
            val url = "http://$host/$path"
            println("Network_Log start Get url= $url")
            val request = StringRequest(
                    url,
                    ResponseResumeListener(continuation, 5),
                    ErrorResumeListener(path, continuation)
            )
            manager.requestQueue.add(request)
        }
    }
}
