/*
 * Screen that initializes once on its first update and, once the app reports loading done, moves
 * to the menu for a new game or to pause otherwise, clearing the camera.
 */
package app.render

class LoadingScreen(scene: GameScene) : Screen(scene) {
    var progressLabel: ProgressLabel? = null
    var initialized = false
    override fun update() { super.update()
        if(!initialized) initialize()
        if(scene.app.loadingDone) { if(scene.app.gameEngine().state == GameState.New) scene.nextScreen = scene.menu
            else scene.nextScreen = scene.pause
            scene.camera = null
        }
    }
    /**
     * progressLabel must be assigned before exit, or the !! throws.
     */
    override fun exit() { val t = progressLabel!!.textures[0]
        t.texture?.release()
    }
    override fun initialize() { super.initialize(); initialized = true }
    override fun pause() { scene.app.logger().log("Loading") }
}
