package app.render

import app.callbacks.ResponseResumeListener
import app.network.ErrorResumeListener
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until one of the request listeners resumes cont, then stores the response, or the error
 * result, in object_.element.
 */
suspend fun networkGet(
    object_: Ref.ObjectRef<Any?>,
    host: String,
    asset: String,
    downloadManager: DownloadManager,
) {
    object_.element = suspendCancellableCoroutine { cont ->
        val url = "https://" + host + "/" + asset
        println("Network_Log start Get url= $url")
        downloadManager.requestQueue.add(
            StringRequest(
                url,
                ResponseResumeListener(cont, 4),
                ErrorResumeListener(
                    asset,
                    cont
                )
            )
        )
    }
}
