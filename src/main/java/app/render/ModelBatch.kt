/*
 * A base for drawing batches of scene nodes with one shader program, which each subclass supplies.
 * Opaque nodes sit in a SparseArray keyed by int, and transparent nodes in lists under int keys.
 * drawModels draws all opaque nodes, then the transparent ones, in ascending key order. The first
 * node of each group decides whether back-face culling is turned off for that pass.
 */
package app.render

import android.opengl.GLES20
import android.util.SparseArray
import app.camera.ViewProjectionControl

/**
 * Adds itself to host.layers on construction. Subclasses supply program and load.
 */
abstract class ModelBatch(val host: game.GameRenderer) {
    val opaqueModels = SparseArray<SceneNode>()
    val transparentModels = SparseArray<ArrayList<SceneNode>>()

    abstract fun load(row: Int)
    abstract fun getProgram(): ShaderProgram?

    init {
        // The batch is added to host.layers from the base constructor, before any subclass field
        // is initialised.
        host.layers.add(this)
    }

    open fun reset() {
        opaqueModels.clear()
        transparentModels.clear()
    }

    open fun update() {

    }

    open fun drawModels(vpc: ViewProjectionControl) {
        if (opaqueModels.size() > 0) {
            // Only the first opaque node's model decides culling for the whole opaque pass.
            if (opaqueModels.valueAt(0)!!.model.showBackFaces)
                GLES20.glDisable(GLES20.GL_CULL_FACE)
            getProgram()?.apply {
                for (k in 0 until opaqueModels.size()) {
                    val w = opaqueModels.valueAt(k)
                    draw(w, vpc)
                }
            }
            // Turns culling back on so later draws find it enabled again.
            if (opaqueModels.valueAt(0)!!.model.showBackFaces)
                GLES20.glEnable(GLES20.GL_CULL_FACE)
         }

        // The transparent pass runs only when the list at the lowest key has nodes, and that
        // list's first node decides culling.
        if (transparentModels.size() > 0 && transparentModels.valueAt(0).isNotEmpty()) {
            if (transparentModels.valueAt(0)[0].model.showBackFaces)
                GLES20.glDisable(GLES20.GL_CULL_FACE)
            getProgram()?.apply {
                for (k in 0 until transparentModels.size()) {
                    val w = transparentModels.valueAt(k)
                    for (i in w.indices) {
                        draw(w[i], vpc)
                    }
                }
            }
            if (transparentModels.valueAt(0)[0].model.showBackFaces)
                GLES20.glEnable(GLES20.GL_CULL_FACE)
        }
    }

    /**
     * Reports the program name and the first opaque node only.
     */
    final override fun toString(): String {
        val all = StringBuilder("SameModelsByOne.")
        getProgram()?.apply {
            all.append("\nprogram=").append(programName)
        }
        if (opaqueModels.size() > 0) {
            val firstNode = opaqueModels.valueAt(0)
            all.append("\n").append("noTransparent=").append(firstNode.toString())
        }
        return all.toString()
    }

}
