// Stand-in for an ironSource ad SDK internal (obfuscated name); no job of the game reaches it.
package com.ironsource.sdk.controller

import com.ironsource.oh

class v_2 {
    class r_2 { companion object { fun a(a: r_2?, b: String?) {} } }
    companion object {
        fun i(a: v_2?, b: String?) {}
        fun j(a: v_2?, b: oh?) {}
    }
}
