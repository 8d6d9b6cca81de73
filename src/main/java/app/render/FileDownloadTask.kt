package app.render

import app.render.download.DownloadCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Suspends until DownloadCallback or DownloadErrorListener resumes the continuation. The resumed
 * value is stored in result.element.
 */
suspend fun downloadFile(
    result: Ref.ObjectRef<Any?>,
    host: String,
    path: String,
    downloader: DownloadManager,
    target: File
) {
    result.element = suspendCancellableCoroutine<Any?> { continuation ->
        val url = "https://$host/$path"
        val onResponse = DownloadCallback(downloader, path, target, continuation)
        val onError = DownloadErrorListener(downloader, path, continuation, 1)
        val request = ByteRequest(url, onResponse, onError)
        downloader.requestQueue.add(request)
    }
}
