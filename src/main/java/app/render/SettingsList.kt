/*
 * Sits inside the settings frame. y and height are read from the frame on every access, so layout
 * follows it without caching. One ControlSprite is made per type, in the fixed order of types.
 */
package app.render

import app.graphics.LevelHudNode

/** The control-type list of the settings screen: a caption and one ControlSprite per type, below the rows. */
class SettingsList(@JvmField val screen: SettingsScreen) {
    /** Mark of a type not chosen. */
    @JvmField val texture: AbstractGlTexture = screen.scene.engine.buttonStyle
    @JvmField val types: List<ControlType> =
        listOf(ControlType.buttons, ControlType.buttonsAndSwipes, ControlType.swipes, ControlType.taptap)
    @JvmField val controls: List<ControlSprite>

    /** Centre and height, between the frame's rows and its save button. */
    val y: Float get() = screen.frame.y + screen.frame.height * 0.1f
    /**
     * With frame y 0.5 and height 0.8, y is 0.58 and height 0.36.
     */
    val height: Float get() = screen.frame.height * 0.45f

    init {
        LevelHudNode(this)
        controls = types.map { ControlSprite(this, it) }
    }

    fun layout() {
        for (control in controls) control.layout()
    }
}
