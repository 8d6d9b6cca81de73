// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal.ui

import android.os.Handler
import android.webkit.WebView

class c_2 {
    companion object {
        fun a(a: c_2?, b: WebView?) {}
        fun c(a: c_2?, b: Handler?, c: WebView?) {}
        fun d(a: c_2?, b: WebView?, c: String?) {}
    }
}
