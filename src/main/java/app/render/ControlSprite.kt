/*
 * Shows one ControlType choice in owner's list. A tap records it as pending and lays owner out
 * again, and layout highlights the pending type or, if there is none, the committed one.
 */
package app.render

class ControlSprite(
    @JvmField val owner: SettingsList,
    @JvmField val type: ControlType
) : BaseSprite(owner.screen, owner.screen.scene.engine) {

    init {
        addTextureFlagged(owner.texture, true)
        layer.renderables.add(this)
    }

    /** Chooses this type; save commits it. */
    override fun onTap() {
        owner.screen.scene.app.pendingControlType = type
        owner.layout()
    }

    override fun layout() {
        val controlType = owner.screen.scene.app.pendingControlType ?: owner.screen.scene.app.controlType
        if (type == controlType) {
            textures[0].texture = owner.screen.title
        } else {
            textures[0].texture = owner.texture
        }
        width = owner.screen.volumeRow.width * 0.15f
        x = 0.5f
        height = owner.height / owner.types.size
        // Stacks the types top-down in equal slices: owner at y 0.5 with height 0.6 and 3 types
        // gives height 0.2, and index 1 is centered at 0.5.
        y = (owner.y - owner.height / 2) + height / 2 + height * owner.controls.indexOf(this)
        super.layout()
    }
}
