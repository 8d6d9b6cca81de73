/*
 * Editable text field for loginName(), drawn as a close-icon background with a text entry at index
 * 1. owner.velocityTracker.enabled marks edit mode, and its cursor holds the position. hitTest
 * moves the cursor from a touch, and flush lays the field out again when editing is set. layout
 * rebuilds the text texture only when the shown string changes.
 */
package app.render

import app.icons.GraphicsFactory

class InputFieldSprite(
    @JvmField val owner: ScrollRates
) : BaseSprite(owner.host, owner.host.scene.engine) {
    @JvmField var text: String
    @JvmField var editing = false
    @JvmField val touchHandler = NoOpPressListener()

    init {
        addTexture(GraphicsFactory.createIcon(renderer.resources, R.drawable.ic_close, 0, 0, 62))
        text = layer.scene.engine.activity.loginName()
        val initialText = GraphicsFactory.createText(renderer.resources, text, 0, 62)
        addTextureFlagged(initialText, true)
        textures.first().scale = 0.8f
        layer.updatables.add(this)
    }

    override var listener: (Any?) -> Any? = touchHandler

    override fun onTap() {
        owner.velocityTracker.enabled = true
    }

    override fun flush() {
        if (editing) {
            layout()
            editing = false
        }
        super.flush()
    }

    override fun layout() {
        val activity = owner.host.scene.engine.activity
        var currentText = activity.loginName()
        val tracker = owner.velocityTracker
        if (tracker.enabled) {
            // Cursor -1 means before the first character, and clamping keeps it from -1 to
            // length-1: "abc" with cursor 0 shows "a|bc", and empty text shows "|".
            tracker.cursor = Math.max(-1, tracker.cursor)
            tracker.cursor = Math.min(currentText.length - 1, tracker.cursor)
            val firstPart = currentText.substring(0, tracker.cursor + 1)
            val secondPart = currentText.substring(tracker.cursor + 1, currentText.length)
            currentText = firstPart + "|" + secondPart
        } else if (currentText.length < 1) {
            // Outside edit mode, an empty name shows the isobestbuy string instead.
            currentText = owner.host.scene.engine.activity.getString(R.string.isobestbuy)
        }

        if (currentText != text) {
            val sprite = textures[1]
            sprite.texture?.release()
            sprite.texture = GraphicsFactory.createText(renderer.resources, currentText, 0, 62)
            text = currentText
        }
        width = owner.rateA.width * 0.4f
        height = owner.rateA.height * 0.1f
        x = owner.rateA.x + owner.rateA.width * 0.2f
        y = owner.rateA.y - owner.rateA.height * 0.3f
        super.layout()
    }

    override fun hitTest(touchX: Float, touchY: Float): Boolean {
        val hitTest = super.hitTest(touchX, touchY)
        if (hitTest) {
            val tracker = owner.velocityTracker
            val scene = owner.host.scene
            if (tracker.enabled) {
                val text = textures[1]
                val sprite = text.texture as TextTexture
                val sizeDimensions = text.computeDrawSize()
                // Acts as the width of the whole string: length 4, a value of 0.2, x 0.5 and
                // touchX 0.45 give (-0.25 + 0.5) × 4 = 1, which puts the cursor after the second
                // character.
                val characterWidth =
                    width * sizeDimensions.first * sprite.lineSpacing / sprite.widthFactor
                val stringLength = scene.engine.activity.loginName().length
                tracker.cursor = Math.max(
                    -1,
                    ((((touchX - x) / characterWidth) + 0.5f) * stringLength.toFloat()).toInt()
                )
                tracker.cursor =
                    Math.min(
                        scene.engine.activity.loginName().length - 1,
                        tracker.cursor
                    )
                // Sets editing so the next flush lays the field out again with the moved cursor.
                editing = true
            }
        }
        return hitTest
    }
}
