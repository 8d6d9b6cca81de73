// Stand-in for an ironSource ad SDK class; no job of the game reaches it.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead

class AdapterNativeAdViewBinder
