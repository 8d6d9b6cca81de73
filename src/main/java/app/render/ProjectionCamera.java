package app.render;

import a3.b_2;
import app.render.KitScreenRenderer;

/**
 * Projection parameters of the camera.
 * <p>
 * Changing a parameter marks this camera and its renderer dirty.
 */
public final class ProjectionCamera {
    public final KitScreenRenderer renderer;
    public final b_2 animator;
    public final float[] matrix;
    public boolean dirty;
    public ProjectionType projectionType;
    public float left;
    public float right;
    public float zoomX;
    public float zoomY;
    public float centerX;

    public ProjectionCamera(KitScreenRenderer renderer) {
        ProjectionType type = ProjectionType.Ortho;
        this.renderer = renderer;
        this.matrix = new float[16];
        // Starts dirty, so a new camera counts as changed before any setter runs.
        this.dirty = true;
        this.projectionType = type;
        this.left = -1.0f;
        this.right = 1.0f;
        this.zoomX = 0.5f;
        this.zoomY = 1.0f;
        this.centerX = 1.0f;
        this.animator = new b_2(6, this, renderer);
    }

    /**
     * Marks both this camera and the renderer dirty on every call, even when the value is
     * unchanged.
     */
    public void setRight(float value) {
        this.right = value;
        this.dirty = true;
        this.renderer.dirty = true;
    }
}
