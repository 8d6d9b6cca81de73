package app.graphics

import app.render.GameScene
import app.render.DigitSprite
import app.render.Screen
import app.render.gameScene
import app.render.renderer
import app.render.application
import game.Level

class LevelScene(q: GameScene) : Screen(q) {
    var level: Level? = null
    /** Set by the level renderer when the level is won. */
    val winTrigger = WinTrigger()

    var callbacks: ArrayList<DigitSprite>? = null
    var pendingQueue: ArrayList<Any>? = null

    override fun update() {
        val pendingQueue = pendingQueue
        // pendingQueue must be set before the first update; the !! throws otherwise.
        val iterator = pendingQueue!!.iterator()
        // no queued item is of the type this loop can handle
        if (iterator.hasNext()) {
            iterator.next()
            throw ClassCastException()
        }
        val list = this.callbacks
        if (list != null) {
            val iterator2 = list.iterator()
            while (iterator2.hasNext()) {
                val hudSprite = iterator2.next()
                hudSprite.onUpdate.invoke()
            }
        }
        val gameScene = this.gameScene
        with(gameScene) {
            // A level change sends the scene back to the default screen; the status checks below
            // may still replace it in the same call.
            if(app.gameEngine() != this@LevelScene.level) {
                nextScreen = gameplayScreen
            }
        }
        val level = this.level
        if (level != null) {
            // Status is matched by ordinal, so reordering the status constants changes this. 2
            // pauses at once; 3 and 4 show results only after statusTime passes endDelay or
            // failDelay.
            when (level.status.ordinal) {
                2->with(gameScene){
                    nextScreen = gameplayScreen
                }
                3->with(gameScene) {
                        if (level.statusTime > level.endDelay) {
                            nextScreen = resultScreen
                        }
                }
                4->with(gameScene) {
                    if (level.statusTime > level.failDelay) {
                        nextScreen = resultScreen
                        // A lost level is built anew for the next try.
                        app.createEngine(level.id)
                    }
                }
            }
        }
        super.update()
    }

    /**
     * Back on this screen switches to the pause screen.
     */
    override fun onBack() {
        with(gameScene) {
            nextScreen = gameplayScreen
        }
    }

    /** On a switch to this screen: the level being played is the current one. */
    override fun resume() {
        level = scene.app.gameEngine()
        winTrigger.triggered = false
    }

    override fun pause() {
        val gameScene = gameScene
        val x = gameScene.renderer.application.logger()
        val s: String = "Play level" + gameScene.engine.activity.gameEngine().number
        x.log(s)
    }

    class WinTrigger {
        @Volatile
        var triggered = false
    }


}
