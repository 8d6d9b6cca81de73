/*
 * Runs the game's GL renderer as a live wallpaper surface. onCreate attaches a SurfaceRenderer to
 * a HolderGLView and leaves it paused, visibility changes resume or pause it, and touches go to
 * the application's touch dispatcher. Becoming visible outside preview records a first-start flag
 * in settings, and becoming hidden moves a running game to Pause.
 */
package app.render

import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import app.graphics.TouchDispatcher
import asd.kids_games.princess_7_zigzag.Wallpaper
import kotlinx.coroutines.runBlocking

class WallpaperEngine(val wallpaper: Wallpaper) : WallpaperServiceEngine(wallpaper) {

    var renderer: SurfaceRenderer? = null
    var glView: HolderGLView? = null
    val firstStartKey = "wallpaperNotFirstStart"

    override fun onCreate(surfaceHolder: SurfaceHolder) {
        println("OpenGLES2Engine onCreate")
        this.glView = HolderGLView(this, wallpaper)
        setTouchEventsEnabled(true)
        val context = wallpaper.myApplication
        this.renderer = SurfaceRenderer(context.renderer(), true, 30)

        val view = this.glView!!
        view.setRenderer(this.renderer)

        // Starts paused, so nothing renders until onVisibilityChanged(true) resumes the view.
        this.glView!!.onPause()

        super.onCreate(surfaceHolder)
    }

    override fun onTouchEvent(event: MotionEvent?) {

        super.onTouchEvent(event)
        val view = this.glView
        if (view != null && event != null) {
            val full = wallpaper.myApplication
            val touchDispatcher =
                runBlocking { awaitTouchDispatcher(full) } as TouchDispatcher?
            touchDispatcher?.onTouch(view, event)

        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        println("OpenGLES2Engine onVisibilityChanged visible=$visible")
        super.onVisibilityChanged(visible)
        val service = wallpaper

        if (visible) {
            service.myApplication.onWallpaperVisible()
            this.glView?.onResume()
            if (!this.isPreview) {
                // Only a stored "true" (in any case) counts as set; a missing or different value
                // writes true and logs the first start once.
                val flag0 = service.myApplication.settings().getValue(firstStartKey)?.toBoolean()
                if (flag0 != true) {
                    service.myApplication.settings().putValue(true, firstStartKey)
                    service.myApplication.logger().logDebug("wallpaper", "FirstStart")
                }
            }
        } else {
            this.glView?.onPause()
            val app = service.myApplication
            // Only a game in Progress is paused; other states are left unchanged.
            if (app.gameEngine().state == GameState.Progress) {
                app.gameEngine().state = GameState.Pause
            }
        }
    }

}
