// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.uri

import android.net.Uri

object a_2 {
    fun b(uri: Uri, base: com.wortise.ads.uri.bases.a_2) {}
}
