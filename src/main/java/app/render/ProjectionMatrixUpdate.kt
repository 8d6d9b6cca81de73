/*
 * Rebuilds the camera's matrix in place from its fields and clears the camera's dirty flag. It
 * then marks the control dirty so the control knows the projection changed.
 */
package app.render

import android.opengl.Matrix
import app.camera.ViewProjectionControl

/** Builds a camera's projection matrix (kind 6) from its parameters. */
class ProjectionMatrixUpdate(val kind: Int, val camera: ProjectionCamera, val control: ViewProjectionControl) : () -> Unit {
    override fun invoke() {
        val c = camera
        val m = c.matrix
        if (c.projectionType == ProjectionType.Persp) {
            // Example: field of view 60, near 1 and scale 1 give top ≈ 0.577; zoomX/zoomY of 16/9
            // makes right ≈ 1.03.
            val top = c.near * Math.tan(Math.toRadians(c.fieldOfView / 2.0)).toFloat() / c.scale
            val right = top * c.zoomX / c.zoomY
            Matrix.frustumM(m, 0, -right, right, -top, top, c.near, c.viewHeight)
        } else {
            Matrix.orthoM(m, 0, c.left * c.zoomX / c.scale, c.right * c.zoomX / c.scale,
                -c.zoomY / c.scale, c.zoomY / c.scale, c.near, c.viewHeight)
        }
        c.dirty = false
        control.dirty = true
    }
}
