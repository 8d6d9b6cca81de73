package app.render;

/**
 * Vector3 for the camera's position/target/up vectors.
 * <p>
 * Every setter marks the owning {@link TransformState} and its renderer dirty.
 */
public final class Vector3Field extends Vector3 {
    /** Reference to the owning transform for dirty flag management */
    public final TransformState owner;

    /**
     * Creates a new camera vector with change tracking; the X component starts at 0.
     *
     * @param owner The transform that owns this vector
     * @param y Initial Y component
     * @param z Initial Z component
     */
    public Vector3Field(TransformState owner, float y, float z) {
        // X always starts at 0. Components live in matrix[0..2].
        super(0.0f, y, z);
        this.owner = owner;
    }

    /**
     * Sets X to 0 and Y, Z to the given values, then marks the owner dirty.
     */
    public void setYZ(float y, float z) {
        // setYZ always zeroes X, so a value set earlier with setX is lost.
        this.matrix[0] = 0.0f;
        matrix[1] = y;
        matrix[2] = z;
        // Owner and renderer flags are set on every write, even when the value is unchanged.
        // Reading components never marks anything dirty.
        this.owner.dirty = true;
        this.owner.renderer.dirty = true;
    }

    /**
     * Sets Z and marks the owner dirty.
     */
    public void set(float y, float z) {
        setYZ(y, z);
    }

    public void setZ(float z) {
        this.matrix[2] = z;
        this.owner.dirty = true;
        this.owner.renderer.dirty = true;
    }

    @Override
    public float getX() {
        return this.matrix[0];
    }

    @Override
    public float getY() {
        return this.matrix[1];
    }

    @Override
    public float getZ() {
        return this.matrix[2];
    }

    /**
     * Sets X and marks the owner dirty.
     */
    public void setX(float x) {
        this.matrix[0] = x;
        this.owner.dirty = true;
        this.owner.renderer.dirty = true;
    }

}
