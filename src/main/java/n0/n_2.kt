package n0

import app.render.DownloadManager
import app.render.saveFile
import com.android.volley.Response
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking

/** Writes the downloaded bytes of c to the file d and resumes e with the file, or null (b = manager). */
class n_2 : Response.Listener<ByteArray> {
    lateinit var b: DownloadManager
    lateinit var c: String
    lateinit var d: File
    lateinit var e: CancellableContinuation<File?>

    override fun onResponse(response: ByteArray) = runBlocking { saveFile(d, response, e, b, c) }
}
