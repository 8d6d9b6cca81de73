/*
 * Wraps the dress-up editor's render pass for the level: items exposes that pass's nodes, and
 * update runs prepare then finish on it so the nodes carry the editor's current look. reset clears
 * frame, previousFrame and phase but leaves angle and frameCounter.
 */
package game

import app.render.Model3D
import app.render.SceneNode

/**
 * The girl as drawn on the level: the dress-up editor's current look, turned toward her heading
 * and stepped through the frames of [model] while she runs. It is its own group of nodes ([parts]).
 */
class LevelAvatar(val host: app.render.GameRenderer) {
    var frameCounter = 0
    var angle = 0f
    var phase = 0f
    var previousFrame = 0
    var frame = 0
    /** Spot lights on the avatar's nodes: none. */
    var lights: ArrayList<FloatArray>? = null
    /** The run-cycle frames; the tree has no run-cycle model, so it stays empty. */
    val model = Model3D(host)
    /**
     * Looked up on every access, so it follows whichever editor the scene holds at that moment.
     */
    private val pass get() = host.gameScene().board.editor.renderPass
    val program get() = host.gameScene().board.editor.scene
    val parts get() = this
    /** The nodes of the look; they share one model matrix. */
    val items: ArrayList<SceneNode> get() = pass.nodes

    /** Back to the standing pose. */
    fun reset() {
        frame = 0
        previousFrame = 0
        phase = 0f
    }

    /** Takes the editor's current look. */
    fun update() {
        pass.prepare()
        pass.finish()
    }
}
