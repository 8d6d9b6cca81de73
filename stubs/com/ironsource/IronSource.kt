// Stand-in for internals of the ironSource / LevelPlay ad SDK (obfuscated names); no job of the
// game reaches it.
package com.ironsource

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest

class oh
class sj
class wg
class c7 { companion object { fun b(a: c7?, b: sj?, c: wg?) {} } }
class d5 { companion object { fun b(a: d5?, b: ImpressionDataListener?, c: ImpressionData?) {} } }
class el { companion object { fun q(a: LevelPlayAdInfo?, b: LevelPlayAdError?, c: el?) {} } }
class fn { companion object { fun Q(a: fn?, b: AdapterNativeAdData?, c: AdapterNativeAdViewBinder?) {} } }
class hl {
    companion object {
        fun i(a: hl?, b: LevelPlayAdError?, c: LevelPlayAdInfo?) {}
        fun q(a: Activity?, b: hl?, c: String?) {}
    }
}
class q4_2 {
    class c { companion object { fun b(a: q4_2?, b: String?, c: d_2?) {} } }
    class d_2
}
class vj { companion object { fun d(a: InitRequest?, b: Context?, c: InitListener?) {} } }
class vl { companion object { fun d(a: Context?, b: LevelPlayInitRequest?, c: LevelPlayInitListener?) {} } }
class w6 { class a { companion object { fun b(a: w6?, b: View?, c: View?) {} } } }
class x5 { companion object { fun I(a: x5?, b: View?, c: FrameLayout.LayoutParams?) {} } }
