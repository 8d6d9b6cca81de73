package app.graphics

import app.render.GameScene
import app.render.HudSprite
import app.render.Screen

class LevelScene(q: GameScene) : Screen(q) {
    var level: LevelState? = null

    var callbacks: ArrayList<HudSprite>? = null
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
            if(application.currentLevel() != this@LevelScene.level) {
                currentScreen = defaultScreen()
            }
        }
        val level = this.level
        if (level != null) {
            // Status is matched by ordinal, so reordering the status constants changes this. 2
            // pauses at once; 3 and 4 show results only after statusTime passes endDelay or
            // failDelay.
            when (level.status.ordinal) {
                2->with(gameScene){
                    currentScreen = pause
                }
                3->with(gameScene) {
                        if (level.statusTime > level.endDelay) {
                            currentScreen = resultScreen
                        }
                }
                4->with(gameScene) {
                    if (level.statusTime > level.failDelay) {
                        currentScreen = resultScreen
                    }
                }
            }
        }
        super.update()
    }

    /**
     * Entering this screen switches straight to the pause screen.
     */
    override fun enter() {
        with(gameScene) {
            currentScreen = pause
        }
    }

    override fun exit() {
        val gameScene = gameScene
        val x = gameScene.renderer.application.logger()
        val s: String = "Play level" + gameScene.renderer.application.currentLevel().number
        x.log(s)
    }


}
