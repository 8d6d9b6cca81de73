// Stand-in for an ad SDK's HTTP client types; no job of the game reaches it.
package http

import java.io.Closeable

class HttpCall
class HttpRequest
class HttpResponse
class ResponseBody : Closeable {
    fun string(): String? = null
    override fun close() {}
}
