/*
 * The four fields are set after creation and must all be assigned before onResponse, which
 * otherwise throws UninitializedPropertyAccessException; onResponse then blocks its thread until
 * saveFile returns.
 */
package app.render.download

import app.render.DownloadManager
import app.render.saveFile
import com.android.volley.Response
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking

/** Writes the downloaded bytes of [asset] to [target] and resumes [cont] with the file, or null. */
class SaveFileCallback : Response.Listener<ByteArray> {
    lateinit var manager: DownloadManager
    lateinit var asset: String
    lateinit var target: File
    lateinit var cont: CancellableContinuation<File?>

    override fun onResponse(response: ByteArray) = runBlocking { saveFile(target, response, cont, manager, asset) }
}
