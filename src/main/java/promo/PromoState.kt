/*
 * Holds the exit screen's promo data under several names: appToPromote and exitLink delegate to
 * current, promotedApp and packageName to loaded, image to adImage, so a write through any alias
 * changes the backing field.
 */
package promo

import android.graphics.Bitmap
import app.dispatch.DispatchRunnable
import app.render.AdManager

/** Promo state of the exit screen: the app to promote, its loaded image and the myAds links. */
class PromoState(@JvmField val owner: AdManager) {
    /** Package of the app to promote, from the "exit" settings line. */
    @JvmField
    var current: String? = null

    /** Package whose image [adImage] holds. */
    @JvmField
    var loaded: String? = null
    var adImage: Bitmap? = null
    var adImageSize = 0
    val links = ArrayList<String>()

    /** Decodes the downloaded "<current>.jpg" into [adImage]. */
    @JvmField
    val callback: Runnable = DispatchRunnable(29, this, owner)

    var appToPromote by this::current
    var exitLink by this::current
    var promotedApp by this::loaded
    var packageName by this::loaded
    var image by this::adImage
}
