// Stand-in for internals of the Chartboost ad SDK (obfuscated names); no job of the game reaches it.
package com.chartboost.sdk.impl

class c_2 { companion object { fun a(a: c_2?) {} } }
class sb { companion object { fun a(a: sb?) {} } }
