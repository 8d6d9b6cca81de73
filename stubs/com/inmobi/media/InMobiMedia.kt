// Stand-in for internals of the InMobi ad SDK (obfuscated names); no job of the game reaches it.
package com.inmobi.media

import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.RelativeLayout
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class B1_2
class B6
class C8
class E0_2
class I9
class P7
class b2_2
class d2_2
class h6
class j8
class md
class pa
class q8
class qb
class rc
class t8
class C1_2 { companion object { fun a(a: C1_2?, b: RelativeLayout?) {}; fun a(a: C1_2?) {} } }
class C7 { companion object { fun a(a: C7?, b: md?) {} } }
class Ca { companion object { fun a(a: Ca?, b: B6?, c: JSONObject?) {} } }
class Cd { companion object { fun a(a: AdConfig.WebAssetCacheConfig?, b: Cd?, c: Context?) {} } }
class E1_2 { companion object { fun a(a: E1_2?) {} } }
class G6 { companion object { fun a(a: G6?, b: Context?) {} } }
class I0_2 { companion object { fun a(a: P7?, b: Q0_2?) {} } }
class Ic { companion object { fun a(a: Ic?, b: Any?) {} } }
class Mc {
    companion object {
        fun a(a: Mc?, b: String?) {}
        fun a(a: Mc?, b: B1_2?) {}
        fun a(a: Mc?, b: ByteArray?) {}
        fun a(a: Mc?, b: AdMetaInfo?) {}
        fun a(a: Mc?, b: rc?) {}
        fun a(a: Q0_2?, b: Mc?, c: InMobiAdRequestStatus?) {}
    }
}
class N3_2 {
    companion object {
        fun a(a: Map<*, *>?, b: Context?) {}
        fun b(a: WindowInsets?, b: Context?) {}
        fun a(a: Int?, b: Context?) {}
    }
}
class Pc { companion object { fun b(a: InMobiUnifiedIdInterface?, b: JSONObject?, c: Error?) {} } }
class Q0_2 {
    companion object {
        fun a(a: Q0_2?, b: rc?) {}
        fun a(a: Q0_2?, b: JSONObject?) {}
        fun a(a: Context?, b: Q0_2?) {}
        fun a(a: Q0_2?, b: Function0<*>?, c: Function1<*, *>?) {}
    }
}
class Q5 { companion object { fun a(a: Q5?, b: E0_2?) {}; fun a(a: Q5?, b: Ya?, c: Context?) {} } }
class Q7 { companion object { fun a(a: Any?, b: Q7?) {} } }
class S9 { companion object { fun a(a: Ref.IntRef?, b: S9?, c: Int) {} } }
class Ya { companion object { fun a(a: Ya?, b: String?) {} } }
class a1_2 { companion object { fun a(a: a1_2?, b: ApplicationExitInfo?) {} } }
class ac { companion object { fun a(a: Intent?, b: Context?) {} } }
class b6 { companion object { fun a(a: b6?, b: C8?) {} } }
class d8 { companion object { fun a(a: d8?, b: j8?, c: ViewGroup?) {} } }
class d9 { companion object { fun a(a: q8?, b: t8?) {} } }
class g6 { companion object { fun a(a: g6?, b: d2_2?) {} } }
class h1_2 { companion object { fun a(a: Context?, b: h1_2?) {} } }
class h7 { companion object { fun a(a: b2_2?, b: h7?) {} } }
class l6 { companion object { fun a(a: LinkedHashMap<*, *>?, b: h6?) {} } }
class pb { companion object { fun a(a: pb?, b: qb?) {} } }
class qa { companion object { fun a(a: Function1<*, *>?, b: pa?) {} } }
