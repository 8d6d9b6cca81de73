// Stand-in for internals of the Vungle ad SDK (obfuscated names); no job of the game reaches it.
package com.vungle.ads.internal.network

class f_2
