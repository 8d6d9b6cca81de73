// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.network.http

import http.HttpCall
import http.HttpRequest

object c_2 {
    fun b(call: HttpCall, request: HttpRequest) {}
}
