/*
 * Slider-style button labelled with the exit_change string. A tap logs a click event and asks the
 * app to set the wallpaper.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.R

class WallpaperButton(val owner: SettingsScreen) : SliderBase(
    owner,
    owner.owner.renderer,
    owner.owner.renderer.resources.createText(
        owner.owner.renderer.app.getString(R.string.exit_change)
    )
)
{

    override fun onTap() {
        val game = owner.owner

        game.app.logger().event("Button_click", "SetWallpaperButton")

        game.app.setWallpaper()

    }
}
