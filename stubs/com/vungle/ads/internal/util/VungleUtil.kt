// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal.util

class k_2
class h_2 {
    companion object {
        fun a(a: String?, b: ((Any?) -> Unit)?) {}
        fun b(a: String?, b: ((Any?, Any?) -> Unit)?) {}
    }
}
