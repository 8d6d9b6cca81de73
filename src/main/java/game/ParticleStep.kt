/*
 * Both kinds share the node's frame1 counter: kind 12 increments it, even without keyFrom, and
 * moves keyFrom by a tenth of keyTo each frame, while any other kind only reads it, so nothing
 * fades unless kind 12 also runs.
 */
package game

import app.render.SceneNode

/**
 * Steps of a bonus pick-up particle, by kind: 12 moves and grows it one frame (frame1 counts its
 * frames), 13 gives its remaining life (0 after 60 frames) and fades its colour by it.
 */
class ParticleStep(val kind: Int) : (SceneNode) -> Float {
    override fun invoke(item: SceneNode): Float {
        if (kind == 12) {
            item.frame1++
            val from = item.keyFrom ?: return 0f
            val to = item.keyTo
            if (to != null) {
                from.components[0] += to.components[0] * 0.1f
                from.components[1] += to.components[1] * 0.1f
                from.components[2] += to.components[2] * 0.1f
            }
            // The unit-sphere cloud spreads from 0.2 to about 1.4 units; points keep one size.
            val scale = 0.2f + item.frame1 * 0.02f
            val c = from.components
            item.setTransform(c[0], c[1], c[2], scale, scale, scale, 0f, item.frame1 * 3f)
            item.alpha = 0.05f
            return 0f
        }
        // At frame 30 life is 0.5; past frame 60 it goes negative, and only the alpha is clamped
        // at 0.
        val life = 1f - item.frame1 / 60f
        item.color[3] = Math.max(0f, life)
        return life
    }
}
