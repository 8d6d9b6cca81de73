// Stand-in for an ironSource ad SDK class; no job of the game reaches it.
package com.ironsource.mediationsdk.ads.nativead

class AdapterNativeAdData
