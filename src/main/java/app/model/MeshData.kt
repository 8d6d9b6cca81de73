/*
 * Holds one parsed mesh frame and can expand its indexed triangles into a flat position list.
 */
package app.model

/** One mesh frame as read from a model file: shared vertex attributes and indexed triangles. */
class MeshData {
    var positions: Array<FloatArray> = arrayOf()
    var texCoords: Array<FloatArray> = arrayOf()
    var normals: Array<FloatArray> = arrayOf()
    /** 9 ints per triangle: 3 position, 3 texture-coordinate, 3 normal indices (-1 = none). */
    var indices: IntArray = IntArray(0)

    fun indexArray(): IntArray = indices

    /** Flat x, y, z of every drawn (de-indexed) vertex. */
    fun getVertices(): FloatArray {
        // Each triangle gives three vertices of three floats. 20 ints make two whole triangles and
        // 18 floats, and the last two ints are ignored.
        val out = FloatArray(indices.size / 9 * 9)
        for (t in 0 until indices.size / 9) for (k in 0 until 3) {
            positions[indices[t * 9 + k]].copyInto(out, (t * 3 + k) * 3, 0, 3)
        }
        return out
    }
}
