// Stand-in for a Wortise ad SDK internal (obfuscated name); no job of the game reaches it.
package com.wortise.ads.renderers

import com.wortise.ads.AdResponse
import typeinfo.TypeHandle

object b_2 {
    fun b(view: AdRendererView, response: AdResponse, type: TypeHandle) {}
}
