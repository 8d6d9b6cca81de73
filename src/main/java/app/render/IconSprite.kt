/*
 * Settings-screen sprites are picked by variant: 0 is the save button whose tap calls
 * owner.saveState(), 1 is a frame from owner.scene.ramka0, 2 is a close icon and 3 is a version
 * label. The constructor chooses the textures. layout places each variant from owner.volumeRow or
 * from fixed fractions, with a separate set of values when pixelScaleX exceeds 1.
 */
package app.render

import app.icons.GraphicsFactory

class IconSprite(
    @JvmField val owner: SettingsScreen,
    @JvmField val variant: Int
) : BaseSprite(owner, owner.scene.engine) {

    init {
        when (variant) {
            3 -> {
                // Version label
                val versionLabel = try {
                    val activity = this.renderer.activity
                    activity.getString(R.string.version) + ":  " + activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                } catch (th: Throwable) {
                    th.printStackTrace()
                    ""
                }
                val versionText = GraphicsFactory.createText(renderer.resources, versionLabel, 0, 62)
                addTextureFlagged(versionText, true)
                textures.first().color = floatArrayOf(1f, 1f, 0f, 1f)
            }
            2 -> {
                addTexture(GraphicsFactory.createIcon(renderer.resources, R.drawable.ic_close, 0, 0, 62))
            }
            1 -> {
                addTexture(owner.scene.ramka0)
            }
            else -> {
                // Save button
                attach()
                val saveText = GraphicsFactory.createText(
                    renderer.resources,
                    renderer.activity.getString(R.string.save),
                    renderer.fontSize * 2,
                    60
                )
                addTextureFlagged(saveText, true)
                textures.first().scale = 0.8f
            }
        }
    }

    override fun onTap() {
        when (variant) {
            0 -> {
                owner.saveState()
            }
            else -> {}
        }
    }

    override fun layout() {
        when (variant) {
            0 -> {
                if (owner.scene.engine.pixelScaleX > 1) {
                    width = owner.volumeRow.width * 0.5f
                    height = owner.volumeRow.height * 0.15f
                    x = 0.5f
                    // Near the bottom of volumeRow: a row at y 0.5 with height 0.8 puts the center
                    // at 0.836, just inside the lower edge at 0.9.
                    y = owner.volumeRow.y + owner.volumeRow.height * 0.42f
                } else {
                    width = owner.volumeRow.width * 0.5f
                    height = owner.volumeRow.height * 0.15f
                    x = 0.5f
                    y = owner.volumeRow.y + owner.volumeRow.height * 0.42f
                }
                super.layout()
            }
            2 -> {
                if (owner.scene.engine.pixelScaleX > 1) {
                    x = 0.5f
                    y = 0.5f
                    width = 0.45f
                    height = 0.7f
                } else {
                    // Sits slightly inside the frame of variant 1, which spans 1.0 by 0.5 around
                    // the same center.
                    x = 0.5f
                    y = 0.4f
                    width = 0.9f
                    height = 0.35f
                }
                super.layout()
            }
            1 -> {
                if (owner.scene.engine.pixelScaleX > 1) {
                    x = 0.5f
                    y = 0.5f
                    width = 0.5f
                    height = 1.0f
                } else {
                    x = 0.5f
                    y = 0.4f
                    width = 1.0f
                    height = 0.5f
                }
                super.layout()
            }
            else -> {
                if (owner.scene.engine.pixelScaleX > 1) {
                    width = 0.25f
                    height = 0.1f
                    x = 0.5f
                    y = 0.1f * 0.7f
                } else {
                    width = 0.5f
                    height = 0.07f
                    x = 0.5f
                    // Aligns the label's top with the top of volumeRow: a row at 0.5 with height
                    // 0.8 has its top at 0.1, so y is 0.135 and the label spans 0.1 to 0.17.
                    y = (owner.volumeRow.y - owner.volumeRow.height / 2) + 0.07f / 2
                }
                super.layout()
            }
        }
    }
}
