// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal.load

import com.vungle.ads.internal.downloader.a_2
import com.vungle.ads.internal.downloader.i_2
import com.vungle.ads.internal.network.f_2

class c_2 {
    class b { companion object { fun b(a: c_2?, b: i_2?, c: a_2?) {} } }
    companion object { fun a(a: c_2?) {} }
}
class d_2 {
    class a {
        companion object {
            fun a(a: d_2?, b: Throwable?) {}
            fun b(a: d_2?, b: I2.k_2?, c: f_2?) {}
        }
    }
}
