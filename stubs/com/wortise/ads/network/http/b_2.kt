// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.network.http

import http.HttpResponse

object b_2 {
    fun h(callback: (Any?) -> Any?, response: HttpResponse) {}

    fun g(target: Any?, response: HttpResponse) {}
}
