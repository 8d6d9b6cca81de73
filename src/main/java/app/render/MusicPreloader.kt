/*
 * Runs the optional init task, then fetches the list of mp3 files in "music/classic" and downloads
 * each one into the files directory. Each file that exists afterwards is added to the holder's
 * uris. A null list ends the run early.
 */
package app.render

import android.net.Uri

import kotlinx.coroutines.runBlocking

class MusicPreloader(val holder: GameHolder) {
    suspend fun run() {
        val app = holder.game

        // runBlocking makes initialization finish before the file list is fetched.
        runBlocking { OptionalInitTask(app).run() }

        val list =
            app.downloadManager().adDownloader.fetchFileList("music/classic", "mp3", 2000) ?: return

        list.forEach { file ->
            // Local copy keeps only the file name part of the remote path
            val url = "${app.filesDir}/${file.substring(file.lastIndexOf("/") + 1)}"

            println("Network_Log $url")
            app.downloadManager().adDownloader.downloadFirstAvailable(file, url, false, timeout = 5000)
                ?.also { f ->
                    if (f.exists()) {
                        holder.uris.add(Uri.fromFile(f))
                    }
                }
        }
    }
}
