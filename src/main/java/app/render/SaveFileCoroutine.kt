/*
 * Same write-and-resume flow as saveAndLogFile, except that a failure only prints the stack trace
 * and logs nothing.
 */
package app.render

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Сохраняет файл из байтового массива и логгирует результат.
 */
suspend fun saveFile(
    file: File,
    bytes: ByteArray?,
    cont: CancellableContinuation<File?>,
    downloadManager: DownloadManager,
    asset: String,
) {
    val app = downloadManager.app
    try {
        file.writeBytes(bytes!!)
        cont.resume(file)
        app.getLogger().logTagged("Network_Log", "file $asset  -loaded")

    } catch (e: Throwable) {
        e.printStackTrace()

        cont.resume(null)
    }
}
