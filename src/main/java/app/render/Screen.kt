/*
 * Base of every screen, holding shared sprite and listener lists that subclasses fill. update and
 * relayout walk sprites, onTap walks renderables with a hit test, and onDrag fans out to
 * listeners. The empty hooks exist so that GameRenderer.drawFrame's call order works for every
 * screen. A subclass overrides only the hooks it needs.
 */
package app.render

import android.graphics.PointF
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One screen of the game. GameRenderer.drawFrame switches screens: exit() on the screen left, then
 * enter(), resume() and pause() on the new one; enter() runs again on every surface change. The
 * lists are shared with the touch thread and the rates job, so they are copy-on-write.
 */
abstract class Screen(@JvmField val scene: GameScene) {
    /** Every sprite built on this screen; all are flushed each frame. */
    @JvmField val sprites: MutableList<BaseSprite> = CopyOnWriteArrayList()
    /** Attached sprites (buttons): the default tap targets. */
    @JvmField val renderables: MutableList<BaseSprite> = CopyOnWriteArrayList()
    @JvmField val updatables: MutableList<BaseSprite> = CopyOnWriteArrayList()
    @JvmField val listeners: MutableList<DragListener> = CopyOnWriteArrayList()

    /** The screen itself takes the back key (GameActivity calls backListener?.onBack()). */
    open val backListener: Screen? get() = this

    /** Per frame: queues the textures of every sprite. */
    open fun update() {
        // This loop does not lay sprites out; Screen does that only in relayout, so a size change
        // needs enter or relayout.
        for (sprite in sprites) sprite.flush()
    }

    /** On a switch to this screen and on a surface change: lays every sprite out anew. */
    open fun enter() {
        relayout()
    }

    open fun relayout() {
        for (sprite in sprites) sprite.layout()
    }

    /** Run once by a screen that needs it (the loading screen, on its first update). */
    open fun initialize() {}

    /** On a switch away from this screen. */
    open fun exit() {}

    /** On a switch to this screen, after enter(): resets the screen's state. */
    open fun resume() {}

    /** On a switch to this screen, after resume(): the screen is shown. */
    open fun pause() {}

    /** The back key while this screen is current. */
    open fun onBack() {}

    /** A tap at (x, y) in 0..1 view units reaches every attached sprite under it. */
    open fun onTap(x: Float, y: Float) {
        for (sprite in renderables) {
            // Every hit sprite gets the tap, not just the topmost, so overlapping buttons all
            // fire.
            if (sprite.hitTest(x, y)) sprite.onTap()
        }
    }

    /** A drag step in view fractions reaches every registered listener. */
    open fun onDrag(dx: Float, dy: Float, pos: PointF, time: Long) {
        // Copy-on-write iteration lets a listener register or leave during a step without an
        // exception; the change shows from the next step.
        for (listener in listeners) listener.onDrag(dx, dy, pos, time)
    }
}
