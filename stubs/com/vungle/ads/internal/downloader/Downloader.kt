// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal.downloader

class a_2
class g_2
class i_2
class h_2 { companion object { fun a(a: i_2?, b: h_2?, c: g_2?) {} } }
