/*
 * Owns one Volley request queue, started during construction, through which the request coroutines
 * fetch text and files. fetchFile and fetchText each run a first request coroutine under
 * withTimeoutOrNull, then check the Ref holder it shares with them. If that holder is still empty,
 * they run a second coroutine. A null return means neither attempt produced a result in its half
 * of the timeout.
 */
package app.render

import android.content.Context
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import com.android.volley.ExecutorDelivery
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

class DownloadManager(@JvmField val app: GameApplicationFull) {
    /** Rate hosts ([javaServer] lines). */
    val javaServers = ArrayList<Any?>()

    /** File and list mirrors ([fileServer] lines). */
    val fileServers = ArrayList<Any?>()
    /**
     * Shared by the request coroutines, which add their requests here; it has already been started
     * by the time construction ends.
     */
    val requestQueue: RequestQueue
    var scope: Deferred<*>? = null

    /** The rates job (AdDownloader mode 1). */
    var job: Job? = null

    // Builds the request queue, stops any running dispatchers and starts new ones
    init {
        val network = BasicNetwork(HurlStack())
        val ctx: Context = app.applicationContext
        // The cache folder, cacheDir/volley, is looked up when the cache first needs it
        val cacheDir = DiskBasedCache.FileSupplier { File(ctx.cacheDir, "volley") }
        // Four network dispatchers, as by default; results go to the listeners on the dispatcher
        // threads (they only resume coroutines and write files), not through the main looper
        val queue = RequestQueue(DiskBasedCache(cacheDir), network, 4, ExecutorDelivery(Executor { it.run() }))
        queue.start()
        requestQueue = queue
    }

    /**
     * Declared after the init block, so requestQueue is already set when AdDownloader is built,
     * because initializers and init blocks run in declaration order.
     */
    val adDownloader: AdDownloader = AdDownloader(this, 0)

    // Two attempts, each limited to half of the timeout
    suspend fun fetchFile(host: String, path: String, target: File, timeout: Long): File? {
        println("Network_Log start Get $path")
        var r = Ref.ObjectRef<File?>()
        // The coroutine stores its file in r. On timeout withTimeoutOrNull returns null instead of
        // throwing, and r.element stays null; with timeout 10000 each attempt gets 5000 ms.
        withTimeoutOrNull(timeout / 2, FileDownloadTask(r, null, host, path, this, target))
        val d = r.element
        if (d != null) return d
        var s = Ref.ObjectRef<File?>()
        // The second attempt uses FileDownloader rather than FileDownloadTask, with the same host,
        // path and target.
        withTimeoutOrNull(timeout / 2, FileDownloader(s, null, host, path, this, target))
        return s.element
    }

    // Two attempts, each limited to half of the timeout
    suspend fun fetchText(host: String, path: String, timeout: Long): String? {
        println("Network_Log start Get $path")
        var r = Ref.ObjectRef<String?>()
        withTimeoutOrNull(timeout / 2, NetworkGetCoroutine(r, null, host, path, this))
        val s = r.element
        if (s != null) return s
        var t = Ref.ObjectRef<String?>()
        // The fallback is NetworkGetCoroutine2, a plain-HTTP GET for host/path.
        withTimeoutOrNull(timeout / 2, NetworkGetCoroutine2(t, host, path, this))
        return t.element
    }
}
