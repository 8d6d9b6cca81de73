package app.render

/**
 * A Vector3 contains a 3-component Vector.
 */
open class Vector3 {
    /**
     * Always three floats; the no-argument constructor leaves a zero vector.
     */
    @JvmField
    val components = FloatArray(3)
    /** The same array as components, under the names other code reads it by. */
    @JvmField
    val matrix = components
    val values get() = components
    /** The components by name, as the level code reads them. */
    @get:JvmName("xValue") val x: Float get() = components[0]
    @get:JvmName("yValue") val y: Float get() = components[1]
    @get:JvmName("zValue") val z: Float get() = components[2]
    fun x() = components[0]
    fun y() = components[1]
    fun sub(vector: Vector3) = subtract(vector)


    constructor(x: Float, y: Float, z: Float) {
        components[0] = x
        components[1] = y
        components[2] = z
    }


    constructor(x: Double, y: Double, z: Double) {
        // Doubles are narrowed to float, so precision beyond float is lost.
        components[0] = x.toFloat()
        components[1] = y.toFloat()
        components[2] = z.toFloat()
    }


    constructor(x: Int, y: Int, z: Int) {
        components[0] = x.toFloat()
        components[1] = y.toFloat()
        components[2] = z.toFloat()
    }


    constructor() {}
    /**
     * Copy constructor, creates a new Vector3 based on the
     * values from the supplied vector.
     *
     * @param vector A vector containing the initial values.
     */
    constructor(vector: Vector3) {
        components[0] = vector.components[0]
        components[1] = vector.components[1]
        components[2] = vector.components[2]
    }

    /**
     * Adds a vector to this one, component wise.
     *
     * @param aVector Vector to add.
     */
    fun add(aVector: Vector3) {
        // Modifies this vector in place, unlike subtract, which returns a new one.
        components[0] += aVector.components[0]
        components[1] += aVector.components[1]
        components[2] += aVector.components[2]
    }


    /**
     * Gets the first component of a vector.
     *
     * @return The first component of the vector.
     */
    open fun getX(): Float {
        // equals and subtract read through these open getters, while add, scale and normalize use
        // components directly, so overriding a getter changes only the former.
        return components[0]
    }

    /**
     * Gets the second component of a vector.
     *
     * @return The second component of the vector.
     */
    open fun getY(): Float {
        return components[1]
    }

    /**
     * Gets the third component of a vector.
     *
     * @return The third component of the vector.
     */
    open fun getZ(): Float {
        return components[2]
    }

    /**
     * Returns a new Vector3 based on the subtraction of this vector and the supplied vector. This vector
     * is not modified.
     *
     * @param vector The amount to be subtracted from this Vector3.
     * @return A new vector representing the calculated result.
     */

    fun subtract(vector: Vector3): Vector3 {
        return Vector3(
            components[0] - vector.getX(),
            components[1] - vector.getY(),
            components[2] - vector.getZ()
        )
    }


    /**
     * Checks for equality with another Vector3.
     *
     * @param anObject A Vector3 to be checked.
     * @return True if the Vector3 are equal, otherwise false.
     */
    final override fun equals(anObject: Any?): Boolean {
        if (anObject is Vector3) {
            // Exact float comparison: 0f equals -0f, and a NaN component never matches.
            return (getX() == anObject.getX()
                    && getY() == anObject.getY()
                    && getZ() == anObject.getZ())
        }
        return false
    }

    /**
     * Scales a vector. All elements of the vector are multiplied by the supplied scalar.
     *
     * @param aScalar The scale factor.
     */
    fun scale(aScalar: Float) {
        components[0] = components[0] * aScalar
        components[1] = components[1] * aScalar
        components[2] = components[2] * aScalar
    }

    /**
     * Normalizes the vector so that it has unit length. If the vector has no length, the
     * vector is set to <1 0 0>.
     */
    fun normalize() {
        val x = components[0]
        val y = components[1]
        val z = components[2]
        // Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0). A NaN component makes length
        // NaN, which fails the test and also yields <1 0 0>.
        val length = Math.sqrt((z * z + (y * y + x * x)).toDouble())

        if (length > 0.0) {
            components[0] = (components[0] / length).toFloat()
            components[1] = (components[1] / length).toFloat()
            components[2] = (components[2] / length).toFloat()
        } else {
            components[0] = 1f
            components[1] = 0f
            components[2] = 0f
        }
    }

    /**
     * Returns a string representation of this vector.
     *
     * @return A (human readable) string representing the vector.
     */
    final override fun toString(): String {
        // Example output: "X:1.0 Y:2.0 Z:3.0".
        return "X:" + components[0] + " Y:" + components[1] + " Z:" + components[2]
    }
}
