// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal.platform

import consumers.ValueCallback

class a_2 { companion object { fun a(a: a_2?, b: ValueCallback?) {} } }
