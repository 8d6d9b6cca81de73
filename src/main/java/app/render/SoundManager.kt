/*
 * Owns a SoundPool for game effects that plays at most five streams at once, plus an untyped cache
 * map. In init, a SoundLoadListener is registered with this manager and is called as each sound
 * finishes loading.
 */
package app.render

import android.media.AudioAttributes
import android.media.SoundPool

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

import java.util.HashMap

class SoundManager(@JvmField val app: GameApplicationFull) {
    @JvmField
    val soundPool: SoundPool = SoundPool.Builder().setAudioAttributes(
        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
    ).setMaxStreams(5).build()

    @JvmField
    val cache = HashMap<Any?, Any?>()

    init {
        soundPool.setOnLoadCompleteListener(SoundLoadListener(this))
    }


}
