// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal

import base.ValueHolder

class n_2 { companion object { fun b(a: n_2?) {} } }
class o_2 { companion object { fun a(a: ValueHolder?) {} } }
