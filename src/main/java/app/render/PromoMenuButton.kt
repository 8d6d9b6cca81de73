/*
 * One sprite class plays every part of a screen state (host), chosen by kind: exit button, menu
 * button, two captions, a tap area over the promo, and the promo image itself. The constructor
 * picks textures and puts some kinds into host.buttons. onTap dispatches by kind to close the app,
 * return to the menu or open the promoted app's store page. layout places each kind relative to
 * the screen, closeTimer or exitTimer. Kinds 2, 3 and 4 are drawn and placed only once closeTimer
 * has textures, so they appear only after it does.
 */
package app.render

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import app.dispatch.ActionCallback
import app.icons.GraphicsFactory
import asd.kids_games.princess_7_zigzag.GameActivity
import asd.kids_games.princess_7_zigzag.R
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/**
 * Kind 0 is the exit button and 1 the menu button; 2 and 3 are captions, 4 the tap area and 5 the
 * promo image; any other value is set up like 0 in init, does nothing on tap and is laid out like
 * 5.
 */
class PromoMenuButton(val host: BackButtonState, val kind: Int) :
    BaseSprite(host, host.scene.engine) {

    init {
        val scene = host.scene
        val renderer = scene.engine
        // Kinds 0, 1, 4 and the else values go into host.buttons; kinds 2, 3 and 5 never do.
        when (kind) {
            1 -> {
                host.buttons.add(this)
                // Three layers: titleStyle tinted with gridColor, then bodyStyle, then the label
                // text at twice the font size, scaled to 0.8.
                addTexture(renderer.titleStyle)
                (textures[0] as ScreenSprite).setColor(renderer.gridColor)
                addTexture(renderer.bodyStyle)
                addTextureFlagged(
                        GraphicsFactory.createText(
                                renderer.resources,
                                renderer.activity.getString(R.string.menu),
                                renderer.fontSize * 2,
                                60
                        ), true
                )
                (textures.last() as ScreenSprite).scale = 0.8f

                // The same color array is shared by the first texture and the listener
                val highlight = floatArrayOf(0.0f, 1.0f, 0.0f, 0.7f)
                // This replaces the tint set by setColor above with the highlight array, so any
                // writes the callback makes to that array show on the first texture directly.
                textures[0].color = highlight
                listener = ActionCallback(3, this, highlight)
            }
            2 -> {
                // Captions pass 0 as the text size argument, unlike the buttons' fontSize * 2.
                addTextureFlagged(
                        GraphicsFactory.createText(
                                renderer.resources,
                                renderer.activity.getString(R.string.exitTitle1),
                                0,
                                58
                        ), true
                )
            }
            3 -> {
                addTextureFlagged(
                        GraphicsFactory.createText(
                                renderer.resources,
                                renderer.activity.getString(R.string.exitTitle2),
                                0,
                                62
                        ), true
                )
                // Only kind 3 gets a listener that ignores presses; kind 2 has no listener set
                // here.
                listener = NoOpPressListener()
            }
            4 -> {
                // Holds only the scene.ramka0 texture; layout stretches it to span from exitTimer
                // up to closeTimer.
                addTexture(scene.ramka0)
                host.buttons.add(this)
            }
            // Starts empty; layout adds the promo bitmap once the ad manager has one.
            5 -> {
            }
            else -> {
                host.buttons.add(this)
                addTexture(renderer.titleStyle)
                (textures[0] as ScreenSprite).setColor(renderer.gridColor)
                addTexture(renderer.bodyStyle)
                addTextureFlagged(
                        GraphicsFactory.createText(
                                renderer.resources,
                                renderer.activity.getString(R.string.exit),
                                renderer.fontSize * 2,
                                60
                        ), true
                )
                (textures.last() as ScreenSprite).scale = 0.7f
            }
        }
    }

    /**
     * The next screen is set to the menu before the activity finishes; with no activity, only the
     * screen switch happens.
     */
    private fun exitApp() {
        val g = host.scene
        g.nextScreen = g.menu()
        val activity: GameActivity? = g.app.activity
        if (activity != null) {
            activity.myApplication.logger().log("MainActivity closeApp()")
            activity.finish()
        }
    }

    private fun menu() {
        val g = host.scene
        g.nextScreen = g.menu()
    }

    /**
     * Opens the promoted package's store page. It prefers an activity from com.android.vending
     * that handles the market: URI, falls back to the https Play Store page, and does nothing
     * before closeTimer has textures.
     */
    private fun openPromotedApp() {
        val state = host
        if (state.closeTimer.textures.isEmpty()) return
        val scene = state.scene
        // Ignores repeated clicks within two seconds
        if (System.currentTimeMillis() - state.startTime < 2000L) return
        try {
            // The time is stamped before launching, so even a failed launch blocks retries: with
            // startTime 1000, a click at 2500 gives 1500 < 2000 and is ignored.
            state.startTime = System.currentTimeMillis()
            val app: GameApplicationFull = scene.engine.activity
            val promoApp: GameApplicationFull = scene.app
            val logger = app.logger()
            // clicked is only logged; the package name is read again below for the intent.
            val clicked = promoApp.adManager()?.promo?.packageName as String?
            logger.logInfo("ExitApp", "My Ad click. $clicked")
            val packageName = promoApp.adManager()?.promo?.packageName as String?
            if (packageName != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                // Lists every activity that can view the market URI; flag 0 applies no filtering.
                val list: List<ResolveInfo> = app.packageManager.queryIntentActivities(intent, 0)
                val store: ResolveInfo? = list.firstOrNull {
                    it.activityInfo.applicationInfo.packageName == "com.android.vending"
                }
                // No Play Store activity resolves the URI, so a web URL is used instead; NEW_TASK
                // is required because startActivity is called on an application object, not an
                // activity.
                if (store == null) {
                    app.startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else {
                    val activityInfo: ActivityInfo = store.activityInfo
                    val name = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Setting the component sends the intent straight to the store activity, so no
                    // chooser is shown.
                    intent.component = name
                    app.startActivity(intent)
                }
            }
        } catch (th: Throwable) {
            // Any failure, such as no activity for the web URL, is logged here and does not
            // propagate out of the tap.
            Logger.printError(scene.engine.activity.logger(), th)
        }
    }

    /**
     * Kinds 2, 3, 5 and any other value do nothing on tap.
     */
    override fun onTap() {
        when (kind) {
            0 -> {
                exitApp()
            }
            1 -> {
                menu()
            }
            2 -> {
            }
            3 -> {
            }
            4 -> {
                openPromotedApp()
            }
            5 -> {
            }
        }
    }

    override fun flush() {
        when (kind) {
            // Captions flush only once closeTimer has textures, and they flush closeTimer before
            // themselves.
            2, 3 -> {
                if (!host.closeTimer.textures.isEmpty()) {
                    host.closeTimer.flush()
                    super.flush()
                }
            }
            else -> {
                super.flush()
            }
        }
    }

    override fun layout() {
        when (kind) {
            0 -> {
                val state = host
                // A pixel scale above 1 picks the wide layout, a 0.2 square at y 0.85; otherwise a
                // 0.5 by 0.1 bar at y 0.7. Here x is 0.5 - 0.1 = 0.4 (wide) or 0.25 (narrow),
                // while kind 1 gets 0.6 or 0.75.
                if (state.scene.engine.getPixelScaleX() > 1.0f) {
                    width = 0.2f
                    height = 0.2f
                    x = 0.5f - width / 2
                    y = 0.85f
                } else {
                    width = 0.5f
                    height = 0.1f
                    x = 0.5f - width / 2
                    y = 0.7f
                }
                // Without closeTimer textures there is no promo area, so the button drops to mid
                // height.
                if (state.closeTimer.textures.isEmpty()) y = 0.5f
                super.layout()
            }
            1 -> {
                val state = host
                if (state.scene.engine.getPixelScaleX() > 1.0f) {
                    width = 0.2f
                    height = 0.2f
                    x = 0.5f + width / 2
                    y = 0.85f
                } else {
                    width = 0.5f
                    height = 0.1f
                    x = 0.5f + width / 2
                    y = 0.7f
                }
                // Same mid-height fallback as kind 0, keeping both buttons on one row.
                if (state.closeTimer.textures.isEmpty()) y = 0.5f
                super.layout()
            }
            2 -> {
                val state = host
                if (!state.closeTimer.textures.isEmpty()) {
                    // Follows closeTimer: with closeTimer width 0.5 and height 0.4, x sits 0.15
                    // left of its x, y 0.16 above its y, and the caption is 0.1 by 0.08.
                    x = state.closeTimer.x - state.closeTimer.width * 0.3f
                    y = state.closeTimer.y + state.closeTimer.height * 0.4f
                    width = state.closeTimer.width * 0.2f
                    height = state.closeTimer.height * 0.2f
                    super.layout()
                }
            }
            3 -> {
                val state = host
                if (!state.closeTimer.textures.isEmpty()) {
                    // Position does not depend on closeTimer, but the caption still waits for it
                    // to have textures.
                    if (state.scene.engine.getPixelScaleX() > 1.0f) {
                        x = 0.5f
                        y = 0.2f
                        width = 0.25f
                        height = 0.1f
                    } else {
                        x = 0.5f
                        y = 0.3f
                        width = 0.4f
                        height = 0.05f
                    }
                    super.layout()
                }
            }
            4 -> {
                val state = host
                if (!state.closeTimer.textures.isEmpty()) {
                    width = state.closeTimer.width * 1.2f
                    // Spans from half of exitTimer's height below its y up to 0.6 of closeTimer's
                    // height above its y. For example, exitTimer y 0.2 with height 0.1 and
                    // closeTimer y 0.6 with height 0.4 give bottom 0.15, top 0.84, height 0.69 and
                    // center y 0.495.
                    val bottom = state.exitTimer.y - state.exitTimer.height * 0.5f
                    val top = state.closeTimer.y + state.closeTimer.height * 0.6f
                    height = top - bottom
                    x = 0.5f
                    y = bottom + height / 2.0f
                    super.layout()
                }
            }
            else -> {
                val state = host
                val scene = state.scene
                // With no ad manager or no promo, the sprite keeps its previous placement and is
                // not laid out.
                val ad: AdManager? = scene.app.adManager()
                if (ad != null) {
                    val promo = ad.promo
                    if (promo != null) {
                        // Both a package name and an image are required; otherwise only a log line
                        // is written and super.layout is skipped.
                        if (promo.packageName != null && promo.image != null) {
                            // The texture is created only on the first layout that finds an image;
                            // later passes just reposition the sprite.
                            if (textures.isEmpty()) {
                                val image = scene.app.adManager()?.promo?.image as Bitmap?
                                if (image != null) {
                                    val gl = BitmapTexture(renderer.resources, image)
                                    (renderer.resources.textureCache as HashMap<String, Any>)[gl.toString()] = gl
                                    addTextureFlagged(gl, true)
                                    // The host lays everything out again now that this sprite has
                                    // a texture; on that pass textures is no longer empty, so no
                                    // second texture is made.
                                    state.relayout()
                                }
                            }
                            // The wide layout shows a 0.3 by 0.4 image centered at 0.5; the narrow
                            // one shows a 0.5 by 0.25 image at y 0.47.
                            if (scene.engine.getPixelScaleX() > 1.0f) {
                                x = 0.5f
                                y = 0.5f
                                width = 0.3f
                                height = 0.4f
                            } else {
                                x = 0.5f
                                y = 0.47f
                                width = 0.5f
                                height = 0.25f
                            }
                            super.layout()
                        } else {
                            (promo.owner as AdManager).app.logger().logTagged(
                                    "AD_Control",
                                    "appToPromoute=${promo.packageName}   image=${promo.image}"
                            )
                        }
                    }
                }
            }
        }
    }
}
