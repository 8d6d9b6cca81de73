/*
 * Base for rows stacked in a settings screen: each instance attaches itself, takes a flagged
 * texture, joins the screen's item list, and layout places it after every item added before it.
 */
package app.render

import kotlin.math.min

abstract class SliderBase(val track: SettingsScreen,
                          renderer: GameRenderer,
                          texture: AbstractGlTexture) : BaseSprite(track, renderer) {
    init {
        attach()
        addTextureFlagged(texture, true)
        track.items.add(this)
    }

    var ratio = 0.15f

    override fun layout() {
        // Height is 15% of the frame, capped at an equal share per item; all items must be
        // SliderBase, or the cast fails.
        height = min(ratio * track.frame.height, track.frame.height / track.items.size)
        y = track.frame.y - track.frame.height * 0.45f + height / 2
        for (entry in track.items) {
            val item = entry as SliderBase
            if (item === this) {
                break
            }
            y += item.height
        }
        x = track.frame.x
        width = track.frame.width * 0.98f
        super.layout()
    }
}
