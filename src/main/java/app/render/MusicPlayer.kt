/*
 * Plays a looping playlist through one MediaPlayer at a time and keeps the music volume in
 * settings as an integer percent. play hands the playlist to start. start stops and releases the
 * old player, prepares a new one for the wrapped track index and hooks its completion to next, so
 * tracks advance on their own. The paused flag outlives track changes, so a track started while
 * paused stays silent until resume.
 */
package app.render

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import util.limitVolume

import java.io.PrintWriter
import java.io.StringWriter

class MusicPlayer (val app: GameApplicationFull) {

        var  player: MediaPlayer?= null

        // The setter gets its own JVM name, apart from setVolume(f), which also stores and applies it.
        @set:JvmName("assignVolume")
        var volume =0.2f

        init {
                // The integer percent key is preferred, and the older float string key is parsed
                // only when it is absent.
                val  vi = app.settings().getIntOrNull("musicVolumeInteger")
                if(vi==null) {
                        try {
                                // A missing string gives 0f and so the 0.1 default below, while a
                                // non-numeric string throws and lands in the catch.
                                val txt =app.settings().getString("musicVolume")?.toFloat()?:0f

                                setVolume(if (txt > 0) txt else 0.1f)
                        } catch (e: Throwable) {
                                val logger = app.logger()
                                val builder = StringBuilder("Exception in  \n")
                                val version = try {
                                        "Version:  " + app.packageManager.getPackageInfo(app.packageName, 0).versionName
                                } catch (e1: Exception) {
                                        e1.printStackTrace()
                                        null
                                }
                                if (version != null) {
                                        builder.append("appVersion:$version\n")
                                }
                                val writer = StringWriter()
                                e.printStackTrace(PrintWriter(writer))
                                // keep the trace from the root cause on
                                val start = maxOf(0, writer.toString().indexOf("Caused by"))
                                val report = builder.append(writer.toString().substring(start)).toString()
                                logger.error("TTT error $report")
                                setVolume( 0.1f)
                        }


                }else{
                        volume =  limitVolume(vi / 100f)
                }


        }

        fun setVolume(f:Float) {

                volume = limitVolume(f)
                // Stored as a truncated whole percent: a clamped volume of 0.257 is saved as 25
                // and read back by init as 0.25.
                app.settings().putInt((volume *100).toInt(), "musicVolumeInteger")
                try {
                player?.setVolume(volume, volume)
                } catch (e: Exception) {
                        app.logger().error("Volume set failed: ${e.message}")
                }
        }

        fun stop (){
        try {
                player?.apply {
                if (isPlaying) {
                    stop()
                }
                release()
            }
        } catch (e: Exception) {
                app.logger().error("Stop failed: ${e.message}")
            e.printStackTrace()
        } finally {
            player = null
        }
        }

        private var playlist: List<Uri> = emptyList()
        private var track = 0
        private var paused = false

        /** Plays [uris] in a loop from the first track; a track that cannot be opened is skipped. */
        @Synchronized
        fun play(uris: List<Uri>) {
                playlist = uris
                paused = false
                // The try budget equals the track count, so each track is tried at most once
                // before giving up, and an empty list just stops playback.
                start(0, uris.size)
        }

        private fun start(index: Int, triesLeft: Int) {
                stop()
                if (playlist.isEmpty() || triesLeft <= 0) return
                // Wraps the index so playback loops: with three tracks, index 3 plays track 0.
                track = index % playlist.size
                val uri = playlist[track]
                val mp = MediaPlayer()
                try {
                        mp.apply {
                                setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                                setDataSource(app, uri)
                                // next resets the try budget to the full playlist size, so looping
                                // continues after every finished track.
                                setOnCompletionListener { next() }
                                prepare()
                                setVolume(volume, volume)
                                // While paused, the track is prepared with the volume applied but
                                // not started, and resume starts it.
                                if (!paused) start()
                        }
                        player = mp
                        app.logger().logTagged("Music", "play $uri")
                } catch (e: Exception) {
                        // The failed player never became player, so it is released here. The retry
                        // moves on with one try fewer: two bad tracks go start(0,2), start(1,1),
                        // start(2,0), which stops and returns.
                        mp.release()
                        app.logger().error("Play failed: $uri ${e.message}")
                        start(track + 1, triesLeft - 1)
                }
        }

        @Synchronized
        private fun next() = start(track + 1, playlist.size)

        @Synchronized
        fun pause() {
                // Set even with no player, so a track started later stays silent until resume.
                paused = true
                try {
                        player?.takeIf { it.isPlaying }?.pause()
                } catch (e: Exception) {
                        app.logger().error("Pause failed: ${e.message}")
                }
        }

        @Synchronized
        fun resume() {
                paused = false
                try {
                        player?.takeIf { !it.isPlaying }?.start()
                } catch (e: Exception) {
                        app.logger().error("Resume failed: ${e.message}")
                }
        }


}
