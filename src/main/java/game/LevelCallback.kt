/*
 * Plays one of the application's sounds; a sound that is still null is skipped, and every kind but
 * 1 plays the ambient sound.
 */
package game

import app.render.SoundEntry

/** Posted to the app's executor by the level renderer: kind 0 after a win, 1 when a bonus is taken. */
class LevelCallback(val level: Level, val kind: Int) : Runnable {
    override fun run() {
        val sound = if (kind == 1) level.app.bonusSound else level.app.ambientSound
        if (sound != null) SoundEntry.playIfLoaded(sound, 1.0f, 10, 12)
    }
}
