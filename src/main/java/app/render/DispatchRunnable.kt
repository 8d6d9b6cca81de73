/*
 * Runs one of a fixed set of calls chosen by kind, casting its two stored values to the types that
 * call takes. kind 0 shows a short toast, with first as the activity and second as the text. Kinds
 * 1 to 28 each go to one static call, and every other kind, negative ones included, falls to the
 * last branch. The cases share no state beyond the two values.
 */
package app.render

import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.view.WindowInsets
import android.widget.RelativeLayout
import android.widget.Toast

import asd.kids_games.princess_7_zigzag.GameActivity

import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.B1_2
import com.inmobi.media.C1_2
import com.inmobi.media.C7
import com.inmobi.media.C8
import com.inmobi.media.E0_2
import com.inmobi.media.G6
import com.inmobi.media.I0_2
import com.inmobi.media.Ic
import com.inmobi.media.Mc
import com.inmobi.media.N3_2
import com.inmobi.media.P7
import com.inmobi.media.Q0_2
import com.inmobi.media.Q5
import com.inmobi.media.Q7
import com.inmobi.media.Ya
import com.inmobi.media.a1_2
import com.inmobi.media.ac
import com.inmobi.media.b2_2
import com.inmobi.media.b6
import com.inmobi.media.d2_2
import com.inmobi.media.d9
import com.inmobi.media.g6
import com.inmobi.media.h1_2
import com.inmobi.media.h6
import com.inmobi.media.h7
import com.inmobi.media.l6
import com.inmobi.media.md
import com.inmobi.media.pa
import com.inmobi.media.pb
import com.inmobi.media.q8
import com.inmobi.media.qa
import com.inmobi.media.qb
import com.inmobi.media.rc
import com.inmobi.media.t8

import java.util.LinkedHashMap

import org.json.JSONObject

/**
 * first and second are untyped, so a caller must pair each kind with values of the matching types;
 * a mismatch surfaces only when run executes, as a ClassCastException.
 */
class DispatchRunnable(val kind: Int, val first: Any?, val second: Any?) :
    Runnable {

    override fun run() {
        when (kind) {
            // Both casts here are non-null, so a null activity or message throws instead of being
            // passed on.
            0 -> Toast.makeText(first as GameActivity, second as String, Toast.LENGTH_SHORT)
                .show()

            // Casts to nullable types let a null value reach the call unchanged; what happens then
            // depends on that call's code.
            1 -> C1_2.a(this.first as C1_2?, this.second as RelativeLayout?)
            2 -> C7.a(this.first as C7?, this.second as md?)
            3 -> G6.a(this.first as G6?, this.second as Context?)
            4 -> I0_2.a(this.first as P7?, this.second as Q0_2?)

            // This case, like case 18, passes one value uncast and leaves its type to the called
            // method.
            5 -> Ic.a(this.first as Ic?, this.second)
            6 -> Mc.a(this.first as Mc?, this.second as String?)
            7 -> Mc.a(this.first as Mc?, this.second as B1_2?)

            8 -> Mc.a(this.first as Mc?, this.second as ByteArray?)

            9 -> Mc.a(this.first as Mc?, this.second as AdMetaInfo?)


            10 -> Mc.a(this.first as Mc?, this.second as rc?)

            11 -> N3_2.a(this.first as Map<*, *>?, this.second as Context?)

            12 -> N3_2.b(this.first as WindowInsets?, this.second as Context?)

            13 -> N3_2.a(this.first as Int?, this.second as Context?)

            14 -> Q0_2.a(this.first as Q0_2?, this.second as rc?)

            15 -> Q0_2.a(this.first as Q0_2?, this.second as JSONObject?)

            16 -> Q0_2.a(this.first as Context?, this.second as Q0_2?)

            17 -> Q5.a(this.first as Q5?, this.second as E0_2?)

            18 -> Q7.a(this.first, this.second as Q7?)

            19 -> Ya.a(this.first as Ya?, this.second as String?)

            20 -> a1_2.a(this.first as a1_2?, this.second as ApplicationExitInfo?)

            21 -> ac.a(this.first as Intent?, this.second as Context?)

            22 -> b6.a(this.first as b6?, this.second as C8?)

            23 -> d9.a(this.first as q8?, this.second as t8?)

            24 -> g6.a(this.first as g6?, this.second as d2_2?)

            25 -> h1_2.a(this.first as Context?, this.second as h1_2?)


            26 -> h7.a(this.first as b2_2?, this.second as h7?)

            27 -> l6.a(this.first as LinkedHashMap<*, *>?, this.second as h6?)

            // This is the last explicit case; any kind above 28 or below 0 reaches the final
            // branch, which casts first to a one-argument function.
            28 -> pb.a(this.first as pb?, this.second as qb?)

            else -> qa.a(this.first as Function1<*, *>?, this.second as pa?)

        }
    }
}
