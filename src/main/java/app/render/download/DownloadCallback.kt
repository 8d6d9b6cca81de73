/*
 * onResponse blocks the thread delivering the response, through runBlocking, until saveAndLogFile
 * returns, handing it the target, the bytes, the continuation, the manager and the path.
 */
package app.render.download

import app.render.DownloadManager
import app.render.saveAndLogFile
import com.android.volley.Response
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking

/** Writes the downloaded bytes of [path] to [target] and resumes [cont] with the file, or null. */
class DownloadCallback(
    val manager: DownloadManager,
    val path: String,
    val target: File,
    val cont: CancellableContinuation<File?>
) : Response.Listener<ByteArray> {
    override fun onResponse(response: ByteArray) = runBlocking { saveAndLogFile(target, response, cont, manager, path) }
}
