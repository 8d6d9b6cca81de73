/*
 * Downloads one asset from host/path over http into destFile, suspending until the request queue
 * reports back. The save callback and the error listener both hold the continuation, so whichever
 * finishes resumes download. The value it resumes with is stored in resultHolder.
 */
package app.render

import app.render.download.SaveFileCallback
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

class FileDownloader constructor(
    private val resultHolder: Ref.ObjectRef<Any?>,
    private val host: String,
    private val path: String,
    private val client: DownloadManager,
    private val destFile: File
) {
    suspend fun download() {
        // The second attempt falls back to http, as fetchText does.
        val fullUrl = "http://${host}/${path}"

        val result = suspendCancellableCoroutine<Any?> { continuation ->
            val listener = SaveFileCallback().apply {
                manager = client
                asset = path
                target = destFile
                cont = continuation
            }

            val errorListener = DownloadErrorListener(client, path, continuation, 0)

            val request = ByteRequest(fullUrl, listener, errorListener)

            client.requestQueue.add(request)
        }

        // Cancelling the coroutine throws before this line, leaving resultHolder unchanged.
        resultHolder.element = result
    }
}
