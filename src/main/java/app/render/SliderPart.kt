/*
 * One piece of a volume row, chosen by mode: 0 is the green fill, 1 the track, and any other value
 * the label text. layout sizes each piece from the owning slider and the settings frame.
 */
package app.render

import android.content.Context
import android.media.AudioManager

class SliderPart(val owner: VolumeSlider, val mode: Int) : BaseSprite(owner.parent, owner.parent.scene.engine) {
    init {
        when (mode) {
            1 -> addTexture(renderer.resources.loadTexture(R.drawable.style_title))
            2 -> addTextureFlagged(renderer.resources.textTexture(renderer.activity.getString(R.string.volume)), true)
            else -> {
                addTexture(renderer.resources.loadTexture(R.drawable.style_title))
                val sprite = textures[0] as ScreenSprite
                sprite.color = floatArrayOf(0f, 1f, 0f, 1f)
            }
        }
    }

    override fun layout() {
        when (mode) {
            0 -> {
                val audioManager = renderer.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Mode 0 stores the music stream volume as a fraction on the owner. Treating x as
                // the center, as VolumeSlider.hitTest does, the fill's left edge stays at the
                // track's left edge; e.g. a level of 0.5 gives half the track width, centered a
                // quarter track left of the track center.
                owner.volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                width = owner.progressBar.width * owner.volumeLevel
                x = owner.progressBar.x - owner.progressBar.width * 0.5f * (1 - owner.volumeLevel)
                height = owner.height / 3
                y = owner.y
                super.layout()
            }
            1 -> {
                width = owner.parent.frame.width * 0.45f
                x = owner.parent.frame.width * 0.2f + 0.5f
                height = owner.height / 3
                y = owner.y
                super.layout()
            }
            else -> {
                width = owner.parent.frame.width * 0.3f
                height = owner.height
                y = owner.y
                x = 0.5f - owner.parent.frame.width * 0.25f
                super.layout()
            }
        }
    }
}
