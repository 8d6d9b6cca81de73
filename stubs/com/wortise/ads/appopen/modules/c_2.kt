// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.appopen.modules

class c_2 {
    companion object {
        fun b(x: c_2) {}
    }
}
