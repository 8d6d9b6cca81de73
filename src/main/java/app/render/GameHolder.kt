/*
 * Owns the playlist and drives the shared music player. onAllLoaded runs the preloader in the game
 * scope and then plays the list, while pause and onResume forward to the same player.
 */
package app.render

import android.net.Uri
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

/**
 * Music holder: the playlist [uris] (the bundled tracks of [list], then the downloaded ones) and
 * the playback that follows the activity.
 */
class GameHolder(val game: GameApplicationFull, val list: List<Int>) {
    /**
     * Each bundled resource id becomes an android.resource URI; copy-on-write lets appends and
     * iteration overlap.
     */
    val uris: MutableList<Uri> = CopyOnWriteArrayList(list.map { Uri.parse("android.resource://${game.packageName}/$it") })

    /** Once the game is loaded: downloads the music list and files, then starts the playlist. */
    fun onAllLoaded() {
        game.scope.launch {
            try {
                MusicPreloader(this@GameHolder).run()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Runs after the preloader even when it throws, so the bundled tracks still play.
            game.musicPlayer().play(uris)
        }
    }

    fun pause() = game.musicPlayer().pause()

    fun onResume() = game.musicPlayer().resume()
}
