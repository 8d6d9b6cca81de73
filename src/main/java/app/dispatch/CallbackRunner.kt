/*
 * Packs three untyped arguments and an integer selector into one Runnable, so a single class can
 * carry many different deferred calls. When run, it casts the stored arguments to the types the
 * branch for kind expects and passes them on. Most branches make one static call. A few do their
 * work inline: updating a tracker from a list, handing a result or failure to a callback, or
 * saving a setting. If kind and the argument types disagree, the cast fails at run time with a
 * ClassCastException.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import app.render.Logger
import app.render.SettingsStore

import N1.D_2
import N1.E_2
import N1.s_2
import N1.x_2

import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.B6
import com.inmobi.media.Ca
import com.inmobi.media.Cd
import com.inmobi.media.Mc
import com.inmobi.media.Pc
import com.inmobi.media.Q0_2
import com.inmobi.media.Q5
import com.inmobi.media.Ya
import com.inmobi.media.d8
import com.inmobi.media.j8
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.ironsource.c7
import com.ironsource.d5
import com.ironsource.el
import com.ironsource.fn
import com.ironsource.hl
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.q4_2
import com.ironsource.sj
import com.ironsource.vj
import com.ironsource.vl
import com.ironsource.w6
import com.ironsource.wg
import com.ironsource.x5
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.vungle.ads.internal.protos.Sdk

import j1.G0_2
import j1.h0_2
import j1.n0_2
import j1.v0_2

import java.io.IOException
import java.util.Objects

import org.json.JSONObject

/**
 * What each argument slot holds depends on kind. Casts to nullable types let null through, while
 * casts to non-null types (as in branches 0, 18–22) throw if the argument is null.
 */
class CallbackRunner(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Runs exactly one branch per call and returns nothing, so any result must flow through the
     * objects it is given.
     */
    override fun run() {
        when (kind) {
            // Unpacks the index and period id from the target so the receiver in arg2 gets them as
            // separate arguments, with the load data last.
            0 -> {
                val target = arg1 as D_2
                val loadData = arg3 as s_2?
                val index = target.a
                val periodId: x_2? = target.b
                (arg2 as E_2).b(index, periodId, loadData)
            }
            // Kinds 1–17 and 23–28 forward all three arguments to one static method, but the
            // owner's slot varies: first here, last for kind 3, second for kind 6.
            1 -> c7.b(arg1 as c7?, arg2 as sj?, arg3 as wg?)
            2 -> d5.b(arg1 as d5?, arg2 as ImpressionDataListener?, arg3 as ImpressionData?)
            3 -> el.q(arg1 as LevelPlayAdInfo?, arg2 as LevelPlayAdError?, arg3 as el?)
            4 -> fn.Q(arg1 as fn?, arg2 as AdapterNativeAdData?, arg3 as AdapterNativeAdViewBinder?)
            5 -> hl.i(arg1 as hl?, arg2 as LevelPlayAdError?, arg3 as LevelPlayAdInfo?)
            6 -> hl.q(arg1 as Activity?, arg2 as hl?, arg3 as String?)
            7 -> q4_2.c.b(arg1 as q4_2?, arg2 as String?, arg3 as q4_2.d_2?)
            // Kinds 8 and 9 both take a Context, but in different slots (second here, first in
            // kind 9).
            8 -> vj.d(arg1 as InitRequest?, arg2 as Context?, arg3 as InitListener?)
            9 -> vl.d(arg1 as Context?, arg2 as LevelPlayInitRequest?, arg3 as LevelPlayInitListener?)
            10 -> w6.a.b(arg1 as w6?, arg2 as View?, arg3 as View?)
            11 -> x5.I(arg1 as x5?, arg2 as View?, arg3 as FrameLayout.LayoutParams?)
            12 -> com.vungle.ads.e_2.c(
                arg1 as Sdk.SDKError.b_2?,
                arg2 as String?,
                arg3 as com.vungle.ads.internal.util.k_2?
            )
            13 -> com.vungle.ads.internal.downloader.h_2.a(
                arg1 as com.vungle.ads.internal.downloader.i_2?,
                arg2 as com.vungle.ads.internal.downloader.h_2?,
                arg3 as com.vungle.ads.internal.downloader.g_2?
            )
            14 -> com.vungle.ads.internal.load.c_2.b.b(
                arg1 as com.vungle.ads.internal.load.c_2?,
                arg2 as com.vungle.ads.internal.downloader.i_2?,
                arg3 as com.vungle.ads.internal.downloader.a_2?
            )
            15 -> com.vungle.ads.internal.load.d_2.a.b(
                arg1 as com.vungle.ads.internal.load.d_2?,
                arg2 as I2.k_2?,
                arg3 as com.vungle.ads.internal.network.f_2?
            )
            // Kinds 16 and 17 call different methods on the same class; only the types of arg2 and
            // arg3 differ.
            16 -> com.vungle.ads.internal.ui.c_2.d(
                arg1 as com.vungle.ads.internal.ui.c_2?,
                arg2 as WebView?,
                arg3 as String?
            )
            17 -> com.vungle.ads.internal.ui.c_2.c(
                arg1 as com.vungle.ads.internal.ui.c_2?,
                arg2 as Handler?,
                arg3 as WebView?
            )
            18 -> {
                val owner = arg1 as h0_2
                val source = arg2 as j2.A_2
                val periodId = arg3 as x_2?

                val state = owner.c
                val list = source.c()
                val tracker = state.e
                val player: v0_2? = state.h
                Objects.requireNonNull(player)
                Objects.requireNonNull(tracker)

                // The tracker's list is rebuilt from the whole source list on every run, not
                // merged with the old one.
                tracker.b = j2.D_2.j(list)
                // With an empty list, tracker.e and tracker.f keep their previous values, and a
                // null periodId is accepted; with a non-empty list, periodId must be non-null.
                if (!list.isEmpty()) {
                    tracker.e = list.get(0) as x_2?
                    Objects.requireNonNull(periodId)
                    tracker.f = periodId
                }

                // Fill in the current entry only when none is set yet.
                if ((tracker.d as x_2?) == null) {
                    // Computed from the player and the fields just set above, so it must stay
                    // after that block.
                    tracker.d =
                        c2.o_2.d(player, tracker.b as j2.D_2?, tracker.e as x_2?, tracker.a as G0_2?)
                }

                tracker.k((player as j1.G_2).k())
            }
            // The Pair carries an Int index first and a period id second; both are unpacked and
            // passed with the load data to the h field of the holder's object.
            19 -> {
                val holder = arg1 as n0.e_2
                val pair = arg2 as Pair<*, *>
                val loadData = arg3 as s_2?
                (holder.c as n0_2).h.b(pair.first as Int?, pair.second as x_2?, loadData)
            }
            20 -> {
                val holder = arg1 as n0.e_2
                val callback = arg2 as q4.h_2
                val response = arg3 as q4.P_2?
                val call = holder.c as q4.o_2
                // Cancellation is checked when this runs, not when the response arrived. A call
                // cancelled in between reports an IOException("Canceled") to the callback instead
                // of the response.
                if (call.c.isCanceled()) {
                    callback.h(call, IOException("Canceled"))
                } else {
                    callback.i(call, response)
                }
            }
            // The throwable is passed on unchanged, even if null, to the same failure method kind
            // 20 uses.
            21 -> {
                val holder = arg1 as n0.e_2
                val callback = arg2 as q4.h_2
                val exception = arg3 as Throwable?
                callback.h(holder.c as q4.o_2, exception)
            }
            // Because the secondary constructor swaps the order, the value is in arg2 and the name
            // is in arg3.
            22 -> {
                val store = arg1 as SettingsStore
                val valueName = arg3 as String
                val value = arg2 as Any

                val editor: SharedPreferences.Editor = store.settingsPrefs.edit()
                // Every value is stored as its toString() text, so a number 5 is saved as the
                // string "5".
                editor.putString(valueName, value.toString())
                // commit writes synchronously and returns false if the write fails. Only then is a
                // message logged, for example "save =false valueName=x".
                val saved = editor.commit()
                if (!saved) {
                    val logger = store.app.getLogger()
                    val message = "save =" + saved + " valueName=" + valueName
                    Objects.requireNonNull(logger)
                    Logger.log(message)
                }
            }
            23 -> Ca.a(arg1 as Ca?, arg2 as B6?, arg3 as JSONObject?)
            24 -> Cd.a(arg1 as AdConfig.WebAssetCacheConfig?, arg2 as Cd?, arg3 as Context?)
            25 -> Mc.a(arg1 as Q0_2?, arg2 as Mc?, arg3 as InMobiAdRequestStatus?)
            26 -> Pc.b(arg1 as InMobiUnifiedIdInterface?, arg2 as JSONObject?, arg3 as Error?)
            27 -> Q0_2.a(arg1 as Q0_2?, arg2 as Function0<*>?, arg3 as Function1<*, *>?)
            28 -> Q5.a(arg1 as Q5?, arg2 as Ya?, arg3 as Context?)
            else -> d8.a(arg1 as d8?, arg2 as j8?, arg3 as ViewGroup?)
        }
    }

    /**
     * Fixes kind at 22 and stores value in arg2 and valueName in arg3, the slots branch 22 reads.
     */
    constructor(store: SettingsStore?, valueName: String?, value: Any?) : this(store, value, valueName, 22)
}
