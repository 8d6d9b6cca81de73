/*
 * A Callable that, for kind 1, blocks its thread with runBlocking while it queries the hosts;
 * other kinds return null at once.
 */
package app.render

import java.util.concurrent.Callable
import kotlinx.coroutines.runBlocking

/**
 * Kind 1 asks the rate hosts of [manager] in turn for the rates table and hands the first reply to
 * [downloader]'s [AdDownloader.parseSettings].
 */
class RatesRequestCall(val kind: Int, val manager: Any?, val downloader: Any?) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        1 -> runBlocking {
            val net = manager as DownloadManager
            for (host in net.javaServers) {
                // A null reply moves on to the next host. If every host gives null, parseSettings
                // is never called, and a thrown error leaves call.
                val text = requestRates(net, host as String) as String?
                if (text != null) {
                    (downloader as AdDownloader).parseSettings(text)
                    break
                }
            }
        }
        else -> null
    }
}
