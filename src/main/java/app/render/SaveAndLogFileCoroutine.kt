/*
 * Writes the bytes to the file, then resumes the continuation with the file on success or with
 * null on any Throwable. A null bytes array counts as a failure. Both outcomes are logged under
 * the "Network_Log" tag.
 */
package app.render

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Сохраняет файл из байтового массива и логгирует результат.
 */
suspend fun saveAndLogFile(
    file: File,
    bytes: ByteArray?,
    cont: CancellableContinuation<File?>,
    downloadManager: DownloadManager,
    asset: String,
) {
    val app = downloadManager.app
    try {

        file.writeBytes(bytes!!)
        // The continuation is resumed before the success log line is written.
        cont.resume(file)
        app.getLogger().logTagged("Network_Log", "file $asset  -loaded")

    } catch (e: Throwable) {
        app.getLogger().logTagged("Network_Log", "file $asset  -load error")
        e.printStackTrace()

        cont.resume(null)
    }
}
