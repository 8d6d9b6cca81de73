// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads

import com.vungle.ads.internal.protos.Sdk
import com.vungle.ads.internal.util.k_2

class e_2 { companion object { fun c(a: Sdk.SDKError.b_2?, b: String?, c: k_2?) {} } }
