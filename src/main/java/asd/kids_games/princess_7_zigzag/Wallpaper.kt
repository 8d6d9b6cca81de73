/*
 * Provides the live wallpaper service. On creation it fetches the application object, registers
 * the Gravity control mode and selects it. Each engine request returns a new WallpaperEngine built
 * on this service.
 */
package asd.kids_games.princess_7_zigzag

import android.service.wallpaper.WallpaperService
import app.render.ControlType
import app.render.WallpaperEngine
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

class Wallpaper : WallpaperService() {
    lateinit var myApplication: GameApplicationFull

    fun initialize() {
        System.out.println("OpenGLES2WallpaperService onCreate")
        // The superclass onCreate is called only here, so onCreate depends on initialize for it.
        super.onCreate()
        myApplication = getApplication() as GameApplicationFull
        myApplication.apply {
            controlModes.put("Gravity", ControlType.gravity)
            controlType = ControlType.gravity
        }
    }

    override fun onCreate() {
        initialize()
    }

    override fun onCreateEngine(): WallpaperService.Engine {
        return WallpaperEngine(this)
    }

    override fun onDestroy() {
        System.out.println("OpenGLES2WallpaperService onDestroy")
        super.onDestroy()
    }
}
