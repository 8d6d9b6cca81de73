/*
 * Talks to download mirrors for one DownloadManager. It fetches files and file lists from the
 * manager's fileServers, parses '|'-delimited rating text into RateEntry rows for the menu, and
 * reads the local ad_settings.txt lines. Constructing it with mode 1 has a side effect: it
 * replaces the manager's shared job with a new coroutine running RatesRequestCall. The download
 * and list methods suspend and try the mirrors one by one in list order, stopping at the first
 * result. parseSettings ends by writing the game scene menu's history.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdDownloader(val net: DownloadManager, mode: Int) {
    val manager get() = net

    /** The ad_settings.txt lines (see [readAdSettings]). */
    fun readLines(app: GameApplicationFull) = readAdSettings(app)

    init {
        // Only mode 1 does anything, and any other mode constructs the object without starting
        // work. Because net.job is a shared slot, a second mode-1 instance cancels the first one's
        // job if that job is still running.
        when (mode) {
            // mode 1 cancels an unfinished download job and starts a new one
            1 -> {
                val executor = RatesRequestCall(1, net, this)
                val job = net.job
                if (job != null && !job.isCompleted) {
                    net.job?.cancel()
                }
                try {
                    // The new job is stored back into net.job so that a later mode-1 construction
                    // can cancel it. A failure to launch is printed and swallowed, so the
                    // constructor still completes normally.
                    net.job = net.app.scope.launch(block = CallableCoroutine(executor, null) as suspend CoroutineScope.() -> Unit)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    // forceReload skips the already downloaded file
    suspend fun downloadFirstAvailable(
        relativePath: String,
        targetPath: String,
        forceReload: Boolean,
        timeout: Long
    ): File? {
        val targetFile = File(targetPath)
        val manager = net

        // When forceReload is false, an existing targetFile is returned before any network call,
        // whatever its content.
        if (!forceReload && targetFile.exists()) {
            manager.app.logger()
            Logger.logTagged("Network_Log", "file " + targetPath + "  -already downloaded")
            return targetFile
        }

        // Mirrors are tried in fileServers order and the first non-null file wins. The
        // result is null when there are no mirrors or all of them fail. The loop walks a copy,
        // as a settings read on another thread may add mirrors meanwhile.
        for (mirror in manager.fileServers.toList()) {
            val file = manager.fetchFile(mirror as String, relativePath, targetFile, timeout)
            if (file != null) return file
        }
        return null
    }

    suspend fun fetchFileList(baseUrl: String, extension: String, timeout: Long): List<String>? {
        // Any trailing slash is dropped before appending, so both "base/" and "base" become
        // "base/fileslist".
        val listUrl = baseUrl.removeSuffix("/") + "/" + "fileslist"
        var files: String? = null
        val logLine = "Network_Log get $listUrl"
        println(logLine)

        val fileServers = net.app.downloadManager().fileServers.iterator()
        // Mirrors are tried in order and the loop stops at the first non-null text. With no
        // mirrors, or when every mirror fails, files stays null and the method returns null.
        while (fileServers.hasNext() && files == null) {
            val url = fileServers.next() as String
            files = net.app.downloadManager().fetchText(url, listUrl, timeout)
        }

        return if (files == null) {
            val logLine3 = "Network_Log failed to load $listUrl"
            println(logLine3)
            null
        } else {
            val sameExtension = files
                .split(", ")
                .filterTo(ArrayList()) { it.substring(it.lastIndexOf(".") + 1) == extension }
            val logLine2 = "Network_Log " + sameExtension.joinToString()
            println(logLine2)

            sameExtension
        }
    }

    // reads groups of three '|'-separated values: number, title, number
    fun parseSettings(contentText: String) {
        // Text without the marker sequence is ignored entirely, and the menu history is left
        // untouched.
        if (!contentText.contains("|?!|!|!?|")) return

        // Everything up to and including the first '|' is dropped before the triples are read.
        var temp = contentText.substring(contentText.indexOf("|") + 1)
        val history = ArrayList<RateEntry>(11)

        // Each pass takes three fields and moves temp past the third '|'. From "1|A|50|2|B|40|" it
        // builds place 1, title A, score 50 and leaves "2|B|40|". The loop ends when fewer than
        // three separators remain or a number fails to parse, and the entries already read are
        // kept.
        while (temp.contains("|")) {
            val firstValue = temp.substring(0, temp.indexOf("|"))
            val secondValue =
                temp.substring(temp.indexOf("|") + 1)
            if (!secondValue.contains("|")) break
            val item = secondValue.substring(
                0,
                secondValue.indexOf("|")
            )
            val thirdValue = secondValue.substring(
                secondValue.indexOf("|") + 1
            )
            if (!thirdValue.contains("|")) break
            val fourthValue = thirdValue.substring(
                0,
                thirdValue.indexOf("|")
            )
            temp = thirdValue.substring(thirdValue.indexOf("|") + 1)

            try {
                val place = firstValue.toInt()
                val score = fourthValue.toInt()
                val entry = RateEntry()
                entry.place = place
                entry.score = score
                entry.title = item
                history.add(entry)
            } catch (e: Exception) {
                break
            }
        }

        // An interrupted thread skips publishing. Otherwise the new list replaces the menu
        // history, even when the list is empty.
        if (Thread.currentThread().isInterrupted) return

        net.app.renderer().gameScene().menu.history = history
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun readAdSettings(controller: GameApplicationFull): ArrayList<String?> {
            val lines =
                ArrayList<String?>()
            try {
                // A missing file yields an empty list through the FileNotFoundException catch.
                // Other IO errors propagate to the caller.
                controller.openFileInput("ad_settings.txt").use { settingsInputStream ->
                    InputStreamReader(settingsInputStream).use { inputStreamReader ->
                        BufferedReader(inputStreamReader).use { reader ->
                            var line: String?

                            while (reader.readLine().also { line = it } != null) {
                                // Both checks reject only empty lines, so lines made of spaces are
                                // kept. The success log is written only after the whole file has
                                // been read.
                                if (!line.equals("", ignoreCase = true) && line!!.isNotEmpty()) {
                                    lines.add(line)
                                }
                            }

                            controller.logger()
                            Logger.logTagged("Network_Log", "ad_settings.txt read success. ")
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
            }
            return lines
        }
    }
}
