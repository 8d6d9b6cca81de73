package n0

import app.render.DownloadManager
import app.render.saveFile
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking

/** Writes the downloaded bytes of c to the file d and resumes e with the file, or null (b = manager). */
class n_2 : v0.h_2<ByteArray> {
    lateinit var b: DownloadManager
    lateinit var c: String
    lateinit var d: File
    lateinit var e: CancellableContinuation<File?>

    override fun a(response: ByteArray) = runBlocking { saveFile(d, response, e, b, c) }
}
