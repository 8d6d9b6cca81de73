/*
 * Downloads one file into the app's files directory through the ad downloader and runs the
 * optional callback after that call returns.
 */
package app.render

class FileDownloadJob(
    val url: String,
    val relativePath: String,
    val source: DownloadManager,
    val downloader: AdDownloader,
    val replace: Boolean,
    val callback: Runnable?
) {

    suspend fun run() {
        val app = source.app

        // All slashes are removed from both parts before joining, so url "a/b" with relativePath
        // "c/d" gives "ab/cd".
        val url2 = "${url.replace("/", "")}/${relativePath.replace("/", "")}"

        val file = "${app.filesDir}/${relativePath.replace("/", "")}"
        app.logger().logTagged("Network_Log", "file $relativePath  -start load")
        downloader.downloadFirstAvailable(url2, file, replace, timeout = 5000)

        callback?.run()
    }
}
