/*
 * A screen that forwards taps to an optional ScrollRates overlay, manages that overlay as the
 * screen is entered, left and laid out, and prepares state when the screen resumes. The fields
 * overlay, history and dialog are shared by all handlers, and each is reached through safe calls,
 * so a null field turns its part of a handler into a no-op. The overlay is created lazily in
 * enter, and only once history has been set. On resume, a download starts when there is no last
 * history entry, the dialog label gets the saved level, and a pending control type is applied
 * unless the engine state is New.
 */
package app.graphics

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import app.render.AdDownloader
import app.render.GameScene
import app.render.GameState
import app.render.Logger
import app.render.RateEntry
import app.render.Screen
import app.render.ScreenState
import app.render.ScrollRates

class GameScreen : Screen {
    /**
     * Stays null until enter finds history set; while null, onTap, exit and relayout skip all
     * overlay work.
     */
    internal var overlay: ScrollRates? = null
    internal var history: ArrayList<RateEntry>? = null
    internal var dialog: ScreenState? = null

    constructor(q: GameScene)
            : super(q) {
    }


    override fun onTap(f: Float, f1: Float) {
        super.onTap(f, f1)

        // The first hit does not consume the tap: the text element and every rate item are tested
        // separately, so overlapping areas each get onTap.
        overlay?.let {scrollRates->
            scrollRates.text.let {
                if (it.hitTest(f, f1)) {
                    it.onTap()
                }
            }
            scrollRates.velocityTracker.let { t->
                if (t.enabled) {
                    for (l in t.rates) {
                        for (i in l) {
                            if (i.hitTest(f, f1)) {
                                i.onTap()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun enter() {
        // An overlay that is still enabled from an earlier visit is disabled and its scroller
        // refreshed, before super.enter runs.
        overlay?.let {
            if (it.enabled) {
                it.enabled = false
                it.scroller?.refresh()
            }
        }

        super.enter()

        // Creation waits until history is set and happens at most once, because a non-null overlay
        // is kept across enters.
        if (history != null && null == overlay) {
            overlay = ScrollRates(this)
        }
    }

    override fun exit() {
        overlay?.velocityTracker?.let {
            it.enabled = false
        }
        overlay?.text?.let {
            it.editing = true
        }
    }

    /**
     * The scroller is refreshed before the base layout and the tracker is restarted after it.
     */
    override fun relayout() {
        overlay?.scroller?.refresh()
        super.relayout()

        overlay?.velocityTracker?.start()
    }

    override fun onBack() {
        scene.nextScreen = scene.exitApp
    }

    override fun pause() {
        scene.engine.activity.logger()
        Logger.log("TMP", "nextFragment= Menu")
        scene.engine.activity.logger()

        Logger.log("Menu")
    }

    override fun resume() {
        val last = history?.lastOrNull()
        // A download starts when there is no history yet.
        if (last == null) {
            val app: GameApplicationFull = scene.engine.activity
            AdDownloader(app.downloadManager(), 1)
        }

        dialog?.let {state->
            state.label?.let {
                it.level = scene.app.levelIdState().savedLevel
            }
        }

        // The Elvis operator keeps the current control type when nothing is pending.
        if (scene.engine.activity.gameEngine().state != GameState.New) {
            scene.app.controlType = scene.app.pendingControlType ?: scene.app.controlType
        }
    }
}
