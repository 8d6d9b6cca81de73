/*
 * Recomputes a camera's view matrix from its position, target and up vectors on each call, then
 * clears the camera's dirty flag and sets the renderer's.
 */
package app.render

import android.opengl.Matrix

/** Builds a camera's view matrix (kind 24): looks from position at target with up. */
class ViewMatrixUpdate(val state: TransformState, val kind: Int) : () -> Unit {
    override fun invoke() {
        val p = state.position.components
        val t = state.target.components
        val u = state.up.components
        Matrix.setLookAtM(state.matrix, 0, p[0], p[1], p[2], t[0], t[1], t[2], u[0], u[1], u[2])
        state.dirty = false
        state.renderer.dirty = true
    }
}
