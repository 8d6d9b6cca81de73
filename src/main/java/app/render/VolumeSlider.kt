/*
 * A settings row showing the music stream volume with label, track and fill parts. flush lays the
 * row out again only when the system volume differs from the stored level. A hit within two track
 * heights of the track sets the volume from the horizontal position.
 */
package app.render

import android.content.Context
import android.media.AudioManager
import kotlin.math.max
import kotlin.math.min

class VolumeSlider(val parent: SettingsScreen) : SliderBase(parent, parent.scene.engine, parent.scene.engine.resources.loadTexture(R.drawable.ic_volume)) {

    var volumeLevel = 0f
    val label = SliderPart(this, 2)
    val progressBar = SliderPart(this, 1)
    val volumeBar = SliderPart(this, 0)

    override fun onTap() {
    }

    override fun flush() {
        val audioManager = renderer.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        if (v != volumeLevel)
            layout()
        super.flush()
    }

    override fun layout() {
        super.layout()
        label.layout()
        progressBar.layout()
        volumeBar.layout()
    }

    override fun hitTest(tx: Float, ty: Float): Boolean {
        val h = super.hitTest(tx, ty)
        if (h && Math.abs(ty - progressBar.y) < progressBar.height * 2) {
            // fx maps the track's left-to-right span onto 0..1, clamped; e.g. a hit a quarter
            // track width right of center gives 0.75, which with a max volume of 15 sets 11.
            val fx = min(1f, max(0f, (tx - volumeBar.owner.progressBar.x) / volumeBar.owner.progressBar.width + 0.5f))
            val audioManager = volumeBar.renderer.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fx * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt(), 0)
            volumeBar.layout()
        }
        return h
    }
}
