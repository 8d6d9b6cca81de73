/*
 * A button or label on the feedback screen, picked by type: the constructor builds its textures,
 * onTap acts on it and layout places it. Types 0 and 4 and any unlisted value call attach(), style
 * the first two textures and add a text texture scaled to 0.8. Type 1 is an image button, and
 * types 2 and 3 are plain text labels. Types 2 and 3 place themselves from owner.feedbackButton,
 * so their layout follows whatever geometry that button last received.
 */
package app.render

import app.icons.GraphicsFactory
import app.dispatch.ActionCallback

internal class ButtonItem(val owner: FeedbackScreen, val type: Int) :
    BaseSprite(owner, owner.scene.engine) {

    // 0 - goes on to the menu
    // 1 - opens the store page
    // 2, 3 - text labels laid out under button 1
    // 4 - opens the store page, then goes on to the menu

    init {
        val scene = owner.scene
        when (type) {
            0 -> {
                // textures[0] and textures[1] are read straight after attach(), so this order of
                // calls must stay.
                attach()
                (textures[0] as ScreenSprite).let {
                    it.texture = scene.engine.titleStyle
                }
                (textures[1] as SceneNode).texture = scene.engine.bodyStyle

                addTextureFlagged(
                    GraphicsFactory.createTextTexture(
                        scene.engine.resources, scene.engine.activity.getString(R.string.txt_ok),
                        scene.engine.fontSize * 2, 60
                    ), true
                )

                (textures.last() as ScreenSprite).let {
                    // textures.last() is the text texture just added, so only the caption shrinks
                    // to 0.8, not the frame behind it.
                    it.scale = 0.8f
                }
            }

            1 -> addTextureFlagged(
                GraphicsFactory.createButtonTexture(
                    scene.engine.resources, R.drawable.button_max,
                    R.drawable.button_max_m
                ), true
            )

            2 -> {
                // The label's text is this item's first texture, which is why textures[0] is the
                // one that takes the colour.
                addTextureFlagged(
                    GraphicsFactory.createTextTexture(
                        scene.engine.resources, scene.engine.activity.getString(R.string.txtnext),
                        scene.engine.fontSize * 2, 60
                    ), true
                )
                (textures[0] as SceneNode).color = floatArrayOf(0.66796875f, 0.05078125f, 0.6015625f, 1f)
            }

            3 -> {
                addTextureFlagged(
                    GraphicsFactory.createTextTexture(
                        scene.engine.resources, scene.engine.activity.getString(R.string.txt_cancel),
                        scene.engine.fontSize * 2, 60
                    ), true
                )
                (textures[0] as SceneNode).color = floatArrayOf(0.66796875f, 0.05078125f, 0.6015625f, 1f)
            }

            4 -> {
                attach()
                (textures[0] as ScreenSprite).let {
                    it.texture = scene.engine.titleStyle
                }
                (textures[1] as SceneNode).texture = scene.engine.bodyStyle

                addTextureFlagged(
                    GraphicsFactory.createTextTexture(
                        scene.engine.resources, scene.engine.activity.getString(R.string.txtnext),
                        scene.engine.fontSize * 2, 60
                    ), true
                )

                (textures.last() as ScreenSprite).let {
                    it.scale = 0.8f
                }
                // One array object goes to both textures[0].color and ActionCallback, so a write
                // through either reference changes both.
                val colors = floatArrayOf(0.0f, 1.0f, 0.0f, 0.7f)
                textures[0].color = colors
                listener = ActionCallback(2, this, colors)
            }

            else -> {
                attach()
                (textures[0] as ScreenSprite).let {
                    it.texture = scene.engine.titleStyle
                }
                (textures[1] as SceneNode).texture = scene.engine.bodyStyle

                addTextureFlagged(
                    GraphicsFactory.createTextTexture(
                        scene.engine.resources, scene.engine.activity.getString(R.string.txt_ok),
                        scene.engine.fontSize * 2, 60
                    ), true
                )
                (textures.last() as ScreenSprite).let {
                    it.scale = 0.8f
                }
            }
        }
    }

    /**
     * Types 2 and 3 and any unlisted value ignore taps. Type 4 opens the store and then goes to
     * the menu in the same tap, even when openMarket returns early on a repeated tap.
     */
    override fun onTap() {
        when (type) {
            0 -> owner.onShow()

            1 -> FeedbackScreen.openMarket(owner)

            4 -> {
                FeedbackScreen.openMarket(owner)
                owner.onShow()
            }
        }
    }

    override fun layout() {
        when (type) {
            0 -> {
                val scene = owner.scene
                // A pixel scale above 1, such as 1.2, picks a small square button: 0.2 by 0.2 with
                // x at 0.4 and y at 0.85. Otherwise it is 0.5 by 0.1 with x at 0.25 and y at 0.6.
                if (scene.engine.getPixelScaleX() > 1f) {
                    width = 0.2f
                    height = 0.2f
                    x = 0.5f - 0.2f / 2
                    y = 0.85f
                } else {
                    width = 0.5f
                    height = 0.1f
                    x = ((1f - width) / 2f)
                    y = 3f / 5f
                }
                super.layout()
            }

            1 -> {
                val screen = owner
                if (screen.scene.engine.getPixelScaleX() > 1f) {
                    x = 0.5f
                    y = 0.5f * 0.75f
                    // Width is the height times viewHeight/viewWidth, so the button keeps equal
                    // width and height in pixels: a 1920 by 1080 view gives 0.75 * 1080 / 1920 =
                    // 0.421875.
                    width = 0.5f * 1.5f * screen.scene.engine.getViewHeight() / screen.scene.engine.getViewWidth()
                    height = 0.5f * 1.5f
                } else {
                    x = 0.5f
                    y = 0.5f * 0.6f
                    width = 0.5f * screen.scene.engine.getViewHeight() / screen.scene.engine.getViewWidth()
                    height = 0.5f
                }
                super.layout()
            }

            2 -> {
                x = owner.feedbackButton.x
                // The label sits 0.3 of the store button's height below its y, at half its width
                // and a tenth of its height; type 3 uses 0.2 instead, so the two labels stack.
                y = owner.feedbackButton.y - (owner.feedbackButton.height * 0.3f)
                width = owner.feedbackButton.width * 0.5f
                height = owner.feedbackButton.height * 0.1f
                super.layout()
            }

            3 -> {
                x = owner.feedbackButton.x
                y = owner.feedbackButton.y - (owner.feedbackButton.height * 0.2f)
                width = owner.feedbackButton.width * 0.5f
                height = owner.feedbackButton.height * 0.1f
                super.layout()
            }

            else -> {
                val scene = owner.scene
                // x starts where type 0 ends in the matching branch: 0.4 + 0.2 = 0.6 on the wide
                // branch and 0.25 + 0.5 = 0.75 on the other, so these items sit right beside type
                // 0.
                if (scene.engine.getPixelScaleX() > 1f) {
                    width = 0.2f
                    height = 0.2f
                    x = 0.2f / 2 + 0.5f
                    y = 0.85f
                } else {
                    width = 0.5f
                    height = 0.1f
                    x = (1f - width) / 2f + width
                    y = 3f / 5f
                }
                super.layout()
            }
        }
    }
}
