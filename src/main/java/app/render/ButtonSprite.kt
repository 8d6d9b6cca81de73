/*
 * One sprite class serves several ScrollRates controls, picked by variant. The constructor chooses
 * the textures, and onTap and flush act only for some variants. layout places each variant
 * relative to owner.rateA or the screen. Variant 0 starts a LevelUpdater coroutine from flush, and
 * a tap on variant 1 toggles owner.mode and turns off the field's cursor editing.
 */
package app.render

import app.icons.GraphicsFactory
import kotlinx.coroutines.launch

class ButtonSprite(
    @JvmField val owner: ScrollRates,
    @JvmField val variant: Int
) : BaseSprite(owner.host, owner.host.scene.engine) {

    init {
        when (variant) {
            3 -> {
                addTexture(GraphicsFactory.createIcon(renderer.resources, R.drawable.ic_close, 0, 0, 62))
            }
            2 -> {
                val isobestbuy = GraphicsFactory.createText(
                    renderer.resources,
                    renderer.activity.getString(R.string.isobestbuy),
                    0,
                    62
                )
                addTextureFlagged(isobestbuy, true)
                // Opaque yellow as RGBA; the text entry is the only entry here, so first() is that
                // entry.
                textures.first().color = floatArrayOf(1f, 1f, 0f, 1f)
            }
            1 -> {
                // Only this variant calls attach, so only it joins renderables and updatables
                // here; the first() below is the default entry that attach added, not the text.
                attach()
                val nodoby = GraphicsFactory.createText(
                    renderer.resources,
                    renderer.activity.getString(R.string.nodoby),
                    0,
                    62
                )
                addTextureFlagged(nodoby, true)
                textures.first().scale = 0.9f
            }
            else -> {
                addTexture(layer.scene.ramka0)
            }
        }
    }

    override fun onTap() {
        when (variant) {
            1 -> {
                // Toggles between 0 and 1. InputFieldSprite.layout reads velocityTracker.enabled
                // to decide whether to draw its '|' cursor.
                owner.mode = (owner.mode + 1) % 2
                owner.velocityTracker.enabled = false
                owner.text.editing = true
            }
            else -> {}
        }
    }

    override fun flush() {
        when (variant) {
            0 -> {
                // A new job starts only when there is none or it has completed; otherwise the
                // existing job is kept.
                if (owner.job == null || owner.job!!.isCompleted) {
                    // LevelUpdater is passed as the coroutine's suspend block, and storing the job
                    // on owner is what the check above tests on the next flush.
                    owner.job = owner.host.scene.app.scope.launch(
                        block = LevelUpdater(owner, owner.host),
                    )
                }
                super.flush()
            }
            else -> super.flush()
        }
    }

    override fun layout() {
        when (variant) {
            2 -> {
                width = owner.rateA.width * 0.3f
                height = owner.rateA.height * 0.12f
                // With rateA at (0.5, 0.5) sized 0.8 by 0.6, this gives a 0.24 by 0.072 box at
                // (0.34, 0.32); InputFieldSprite uses the same y with x shifted right by 0.2 of
                // the width, so both sit on one row.
                x = owner.rateA.x - owner.rateA.width * 0.2f
                y = owner.rateA.y - owner.rateA.height * 0.3f
                super.layout()
            }
            1 -> {
                width = owner.rateA.width * 0.6f
                height = owner.rateA.height * 0.12f
                x = owner.rateA.x
                y = owner.rateA.y - owner.rateA.height * 0.43f
                super.layout()
            }
            0 -> {
                if (owner.host.scene.engine.pixelScaleX > 1) {
                    width = 0.5f
                    height = 0.5f
                    x = 0.5f
                    // Half of 0.85 times maxRate, plus 0.75: maxRate 0 puts the center at 0.75,
                    // and maxRate 0.5 puts it at 0.9625.
                    y = (0.5f * 0.85f * owner.maxRate) + (1 - 0.5f / 2)
                } else {
                    width = 1f
                    height = 0.5f
                    x = 0.5f
                    y = (0.5f * 0.85f * owner.maxRate) + (1 - 0.5f / 2)
                }
                super.layout()
            }
            else -> {
                x = owner.rateA.x
                y = owner.rateA.y + owner.rateA.height * 0.1f
                width = owner.rateA.width * 0.95f
                height = owner.rateA.height * 0.7f
                super.layout()
            }
        }
    }
}
