/*
 * Performs one startup step per instance, chosen by actionId, on whatever thread runs it: loading
 * the sounds and the music holder, creating the settings controls, choosing the control type, or
 * logging locale and downscale values. Any other id routes the activity's volume keys to the music
 * stream. Each step writes its results onto the application object.
 */
package app.graphics

import android.media.AudioManager
import android.os.Build
import app.render.GameHolder
import app.render.ControlType
import app.render.Logger
import app.render.WaitForSoundManager
import app.render.VolumeSlider
import app.render.SoundEntry
import app.render.SoundManager
import app.render.WallpaperButton
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import tasks.BlockingRunner
import locales.LocaleUtils

/**
 * Runs one of the application's startup actions, chosen by [actionId].
 */
class StartupTask(
    private val actionId: Int,
    private val game: GameApplicationFull,
) : Runnable {

    companion object {
        const val SOUNDS_INIT = 0
        const val SETTINGS_INIT = 1
        const val CONTROL_INIT = 2
        const val LOG_INIT = 3
    }

    override fun run() {
        when (actionId) {
            SOUNDS_INIT -> {
                // Each sound waits for its own sound manager through BlockingRunner. A failure
                // skips the sounds not yet assigned and is printed, but it does not stop the music
                // holder below from being built.
                try {
                    game.ambientSound = SoundEntry(
                        BlockingRunner.execute(WaitForSoundManager(game, null)) as SoundManager,
                        R.raw.sound_ambient
                    )
                    game.collisionSound = SoundEntry(
                        BlockingRunner.execute(WaitForSoundManager(game, null)) as SoundManager,
                        R.raw.sound_collision
                    )
                    game.bonusSound = SoundEntry(
                        BlockingRunner.execute(WaitForSoundManager(game, null)) as SoundManager,
                        R.raw.sound_bonus
                    )
                } catch (e: Throwable) {
                    game.logger()
                    e.printStackTrace()
                }

                val tab = game.musicIds
                // Every size yields the same ids in the same order: none, one, or all.
                val seq = when (tab.size) {
                    0 -> emptyList<Int>()
                    1 -> listOf(tab[0])
                    else -> tab.toList()
                }
                game.gameHolder = GameHolder(game = game, list = seq)
            }

            SETTINGS_INIT -> {
                VolumeSlider(game.renderer().settingsState().settings)
                WallpaperButton(game.renderer().settingsState().settings)
            }

            CONTROL_INIT -> {
                var controlType: ControlType? = null
                var name: String? = null
                try {
                    // A ClassCastException from reading the setting leaves name null, so the
                    // default control type is used.
                    try {
                        name = game.settings().read("controlType").toString()
                    } catch (ignored: ClassCastException) {
                    }
                    name?.let { type ->
                        val entries = ControlType.values()
                        for (entry in entries) {
                            // Matching ignores letter case and takes the first entry whose name
                            // fits.
                            if (type.equals(entry.name, ignoreCase = true)) {
                                controlType = entry
                                break
                            }
                        }
                    }
                } catch (e: Throwable) {
                    Logger.printError(game.logger(), e)
                }
                // Falls back to the default when the setting is missing, unreadable or names no
                // entry.
                game.controlType = controlType ?: game.defaultControlType
            }

            LOG_INIT -> {
                // Configuration.getLocales exists from API 24; older versions read the single
                // locale field instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    val language = LocaleUtils.first(game.resources.configuration.locales).language
                    game.logger()
                    Logger.logDebug(tag = "Lang", message = language)
                } else {
                    val language = game.resources.configuration.locale.language
                    game.logger()
                    Logger.logDebug(tag = "Lang", message = language)
                }

                // Logs the three downscale values under fixed tags.
                game.logger()
                Logger.logDebug(tag = "inSampleBySize", message = "${game.screenDownscale}")

                game.logger()
                Logger.logDebug(tag = "inSampleByMemory", message = "${game.memoryDownscale}")

                game.logger()
                Logger.logDebug(tag = "defInSampleSize", message = "${game.textureDownscale}")
            }

            else -> {
                // Takes effect only when an activity is present; otherwise nothing happens.
                game.activity?.volumeControlStream = AudioManager.STREAM_MUSIC
            }
        }
    }
}
