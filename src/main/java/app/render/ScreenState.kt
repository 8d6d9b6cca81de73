/*
 * Builds the panel's frame and label as fields, then hands itself to a LevelHudNode in init, which
 * comes after them so the node sees both built. Frame.layout turns position into a vertical place.
 * Label copies the frame's centre and half its size, so the frame must be laid out before the
 * label. refresh lays out only the frame.
 */
package app.render

import app.graphics.GameScreen
import app.graphics.LevelHudNode

/**
 * The menu's level panel: a frame that slides down from the top as position goes from 0 to 1
 * (the LevelHudNode toggle below it animates it), with the number of the level to be played.
 */
class ScreenState(@JvmField val host: GameScreen, renderer: GameRenderer) {
    @JvmField var targetPosition = 0f
    @JvmField var animatedPosition = 0f
    @JvmField var position = 0f
    @JvmField var needsRefresh = false
    /** The panel's frame. */
    @JvmField val container: BaseSprite = Frame(renderer)
    @JvmField val panel = Label(renderer)
    @JvmField var label: Label? = panel
    val levelLabel: Label? get() = label
    /** The sliding list is this panel. */
    val list: ScreenState get() = this

    init {
        LevelHudNode(this, renderer)
    }

    fun refresh() {
        container.layout()
    }

    inner class Frame(renderer: GameRenderer) : BaseSprite(host, renderer) {
        init {
            addTexture(host.scene.ramka0)
        }

        override fun layout() {
            width = if (renderer.getPixelScaleX() > 1) 0.4f else 0.8f
            height = 0.2f
            x = 0.5f
            // With height 0.2, position 0 centres the frame at −0.1, a full height above the top
            // edge; position 1 centres it at 0.1, flush with the top.
            y = position * height - height / 2
            super.layout()
        }
    }

    /** Level number on the panel; its text texture is rebuilt when level changes. */
    inner class Label(renderer: GameRenderer) : BaseSprite(host, renderer) {
        @JvmField var level = host.scene.app.levelIdState().savedLevel
        private var shown = ""

        override fun flush() {
            val wanted = level.toString()
            // shown starts empty, so the first flush always builds a texture. Later flushes
            // rebuild only when the text of level changes, releasing the old texture first.
            if (wanted != shown) {
                textures.lastOrNull()?.texture?.release()
                textures.clear()
                addTextureFlagged(renderer.resources.textTexture(wanted), true)
                shown = wanted
                layout()
            }
            super.flush()
        }

        override fun layout() {
            width = container.width * 0.5f
            height = container.height * 0.5f
            x = container.x
            y = container.y
            super.layout()
        }
    }
}
