/*
 * Wraps the download helpers as suspend blocks for launch or withTimeoutOrNull. Each block runs
 * its helper against a fresh local ref, casts what the helper left there to the caller's type and
 * stores it in the caller's ref. The caller therefore reads the outcome only after the block has
 * finished or timed out; a block cut short leaves the caller's ref untouched.
 */
package app.render

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// The download steps as blocks for launch and withTimeoutOrNull, in the argument order the callers
// use (the unused completion argument included). Each block stores its result in the caller's Ref.

@Suppress("UNUSED_PARAMETER")
fun FileDownloadTask(result: Ref.ObjectRef<File?>, completion: Any?, host: String, path: String, manager: DownloadManager, target: File): suspend CoroutineScope.() -> Unit = {
    val r = Ref.ObjectRef<Any?>()
    downloadFile(r, host, path, manager, target)
    result.element = r.element as File?
}

/**
 * As in FileDownloadTask, the helper must leave a File or null, or the cast throws.
 */
@Suppress("UNUSED_PARAMETER")
fun FileDownloader(result: Ref.ObjectRef<File?>, completion: Any?, host: String, path: String, manager: DownloadManager, target: File): suspend CoroutineScope.() -> Unit = {
    val r = Ref.ObjectRef<Any?>()
    FileDownloader(r, host, path, manager, target).download()
    result.element = r.element as File?
}

/**
 * The reply must be a String or null; null reaches the caller as no reply.
 */
@Suppress("UNUSED_PARAMETER")
fun NetworkGetCoroutine(result: Ref.ObjectRef<String?>, completion: Any?, host: String, path: String, manager: DownloadManager): suspend CoroutineScope.() -> Unit = {
    val r = Ref.ObjectRef<Any?>()
    networkGet(r, host, path, manager)
    result.element = r.element as String?
}

/**
 * Writes no ref; the outcome comes only from the job's own run.
 */
@Suppress("UNUSED_PARAMETER")
fun FileDownloadJob(dir: String, name: String, manager: DownloadManager, downloader: AdDownloader, replace: Boolean, callback: Runnable?, completion: Any?): suspend CoroutineScope.() -> Unit = {
    FileDownloadJob(dir, name, manager, downloader, replace, callback).run()
}
