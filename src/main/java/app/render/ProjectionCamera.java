package app.render;

import app.camera.ViewProjectionControl;

/**
 * Projection parameters of the camera.
 * <p>
 * Changing a parameter marks this camera and its renderer dirty.
 */
public final class ProjectionCamera {
    public final ViewProjectionControl renderer;
    public final ProjectionMatrixUpdate animator;
    public final float[] matrix;
    public boolean dirty;
    public ProjectionType projectionType;
    public float left;
    public float right;
    public float zoomX;
    public float zoomY;
    public float centerX;
    /** Vertical field of view in degrees (perspective only). */
    public float fieldOfView;
    public float near;
    /** Far plane distance: how deep the view reaches. */
    public float viewHeight;

    public ProjectionCamera(ViewProjectionControl renderer) {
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
        this.fieldOfView = 60.0f;
        this.near = 0.1f;
        this.viewHeight = 100.0f;
        this.animator = new ProjectionMatrixUpdate(6, this, renderer);
    }

    /**
     * Marks both this camera and the renderer dirty on every call, even when the value is
     * unchanged.
     */
    public void setFieldOfView(float degrees) {
        this.fieldOfView = degrees;
        this.dirty = true;
        this.renderer.dirty = true;
    }

    /** Zoom: the projection's extent is divided by it (also the point-sprite size factor). */
    public float getScale() { return centerX; }
    public void setScale(float value) { centerX = value; }
    public ViewProjectionControl getControl() { return renderer; }
    public boolean getChanged() { return dirty; }
    public void setChanged(boolean value) { dirty = value; }
    /** Width ratio of the surface (side / mean side). */
    public float getWidth() { return zoomX; }
    public void setWidth(float value) { zoomX = value; }
    public float getHeight() { return zoomY; }
    public void setHeight(float value) { zoomY = value; }
    public void setFov(float degrees) { setFieldOfView(degrees); }

    public void setRight(float value) {
        this.right = value;
        this.dirty = true;
        this.renderer.dirty = true;
    }
}
