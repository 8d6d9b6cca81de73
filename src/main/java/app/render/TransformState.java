/*
 * Camera view state: a 4x4 matrix buffer plus eye, target and up vectors, where any vector setter
 * flags this state and the renderer dirty. The defaults put the eye at (0, -10, 0) looking at the
 * origin with +Z as up.
 */
package app.render;

import app.camera.ViewProjectionControl;

/**
 * Camera view state: position, target and up vectors.
 * <p>
 * Changes to position/target/up mark this state and the renderer dirty.
 */
public final class TransformState {
    public final ViewProjectionControl renderer;
    public boolean dirty;
    public final float[] matrix;
    public final Vector3Field position;
    public final Vector3Field target;
    public final Vector3Field up;
    public final ViewMatrixUpdate pool;

    public TransformState(ViewProjectionControl renderer) {
        this.renderer = renderer;
        this.matrix = new float[16];
        // Starts dirty, so the matrix counts as stale until the flag is cleared.
        this.dirty = true;
        this.position = new Vector3Field(this, -10.0f, 0.0f);
        this.target = new Vector3Field(this, 0.0f, 0.0f);
        this.up = new Vector3Field(this, 0.0f, 1.0f);
        this.pool = new ViewMatrixUpdate(this, 24);
    }

    /**
     * getEye and getEyePosition both return the same position vector.
     */
    public Vector3Field getEye() { return position; }
    public Vector3Field getEyePosition() { return position; }
    public ViewProjectionControl getControl() { return renderer; }
}
