/*
 * Runnable that, when run, loads model modelId into the given Model3D through loadModel.
 */
package app.render

import util.loadModel

class ModelLoadTask(
    val modelId: Int,
    val model: Model3D,
    val smooth: Boolean,
    val renderer: GameRenderer,
) : Runnable {
    override fun run() {


        loadModel(modelId, model, smooth, renderer.app)

    }

}
