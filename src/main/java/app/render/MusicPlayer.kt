package app.render

import android.media.MediaPlayer

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import util.limitVolume

import java.io.PrintWriter
import java.io.StringWriter

class MusicPlayer (val app: GameApplicationFull) {

        var  player: MediaPlayer?= null

        var volume =0.2f

        /**
         * Prefers the stored integer percent. Otherwise it falls back to the float string, and
         * then to 0.1.
         */
        init {
                val  vi = app.preferences().getInt("musicVolumeInteger")
                if(vi==null) {
                        try {
                                // A missing value becomes 0 and then 0.1. A non-numeric one throws
                                // and ends at 0.1 after logging.
                                val txt =app.preferences().getString("musicVolume")?.toFloat()?:0f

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
                        // Stored as a percent: 20 → 0.2.
                        volume =  limitVolume(vi / 100f)
                }


        }

        fun setVolume(f:Float) {

                volume = limitVolume(f)
                // Persisted as a whole percent after limiting, e.g. 0.257 → 25.
                app.preferences().putInt((volume *100).toInt(), "musicVolumeInteger")
                try {
                player?.setVolume(volume, volume)
                } catch (e: Exception) {
                        app.logger().error("Volume set failed: ${e.message}")
                }
        }

        /**
         * Releases the player. It is cleared even if stopping fails, so a second stop does
         * nothing.
         */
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


}
