// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.html

import android.net.Uri

class d_2 {
    companion object {
        fun f(x: d_2, uri: Uri) {}
    }
}
