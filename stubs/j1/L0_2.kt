// Small working replacement for the Volley HTTP library: HurlStack, opens an HttpURLConnection per GET.
package j1

import java.net.HttpURLConnection
import java.net.URL

class L0_2(val kind: Int) {
    fun open(url: String): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
        // Volley's default request timeout
        connectTimeout = 2500
        readTimeout = 2500
        requestMethod = "GET"
    }
}
