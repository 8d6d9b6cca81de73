/*
 * Caches the product of a camera's projection and view matrices. The parts refresh themselves
 * through their own dirty flags, and the product is recomputed only while this object's dirty flag
 * is set.
 */
package app.camera

import android.opengl.Matrix
import app.render.ProjectionCamera
import app.render.TransformState

/**
 * Camera of a scene: the view (eye, target, up) and the projection, combined into one
 * view-projection matrix that is rebuilt only after a change.
 */
class ViewProjectionControl {
    @JvmField
    var dirty = true
    /** While set, animations leave the camera where it is. */
    @JvmField
    var locked = false
    val transform = TransformState(this)
    val projection = ProjectionCamera(this)
    private val matrix = FloatArray(16)
    val view get() = transform
    val camera get() = projection
    var changed: Boolean
        get() = dirty
        set(value) { dirty = value }
    var viewChanged: Boolean
        get() = transform.dirty
        set(value) { transform.dirty = value }
    var projectionChanged: Boolean
        get() = dirty
        set(value) { dirty = value }
    fun getViewProjectionMatrix() = viewProjectionMatrix()

    /** P·V, rebuilt from the parts that changed. */
    fun viewProjectionMatrix(): FloatArray {
        // Stale parts are refreshed before the multiply, so the product uses current matrices.
        if (transform.dirty) transform.pool.invoke()
        if (projection.dirty) projection.animator.invoke()
        if (dirty) {
            Matrix.multiplyMM(matrix, 0, projection.matrix, 0, transform.matrix, 0)
            dirty = false
        }
        // This is always the same private array, so a caller holding it sees later rebuilds and
        // must not write into it.
        return matrix
    }
}
