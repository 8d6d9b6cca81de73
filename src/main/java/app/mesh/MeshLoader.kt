/*
 * Parses OBJ lines into MeshData frames that all share the file's whole attribute lists, then
 * de-indexes a frame into a VertexBuffer.
 */
package app.mesh

import app.model.MeshData
import app.render.VertexBuffer

/**
 * Reads the game's models: Wavefront OBJ text (`v`, `vt`, `vn`, `f a/b/c ...`); every `o` or `g`
 * line starts a new frame, and indices count through the whole file as OBJ has it.
 */
object MeshLoader {
    fun parse(lines: List<String>): List<MeshData> {
        val positions = ArrayList<FloatArray>()
        val texCoords = ArrayList<FloatArray>()
        val normals = ArrayList<FloatArray>()
        val frames = ArrayList<ArrayList<Int>>()
        for (line in lines) {
            // A blank line splits into one empty token, which matches no case and is skipped.
            val parts = line.trim().split(Regex("\\s+"))
            val floats = { parts.drop(1).map { it.toFloat() }.toFloatArray() }
            when (parts[0]) {
                "v" -> positions.add(floats())
                "vt" -> texCoords.add(floats())
                "vn" -> normals.add(floats())
                "o", "g" -> frames.add(ArrayList())
                "f" -> {
                    // Faces that come before any o or g line still get a frame.
                    if (frames.isEmpty()) frames.add(ArrayList())
                    val corners = parts.drop(1).map { c ->
                        val ids = c.split("/")
                        // OBJ counts from 1, so 1 becomes 0. An empty or missing field, such as
                        // the middle of 3//5, becomes -1.
                        IntArray(3) { i -> ids.getOrNull(i)?.toIntOrNull()?.minus(1) ?: -1 }
                    }
                    // polygons become a fan of triangles
                    for (i in 1 until corners.size - 1) {
                        val tri = arrayOf(corners[0], corners[i], corners[i + 1])
                        // Indices are stored attribute by attribute per triangle: three position
                        // indices, then three texture, then three normal.
                        for (a in 0 until 3) for (k in 0 until 3) frames.last().add(tri[k][a])
                    }
                }
            }
        }
        // Frames with no faces, such as an o line right before another, are dropped.
        return frames.filter { it.isNotEmpty() }.map { f ->
            MeshData().apply {
                this.positions = positions.toTypedArray()
                this.texCoords = texCoords.toTypedArray()
                this.normals = normals.toTypedArray()
                indices = f.toIntArray()
            }
        }
    }

    /** De-indexes [mesh] into the client buffers of [vb] and rewinds them. */
    fun fill(mesh: MeshData, vb: VertexBuffer) {
        val idx = mesh.indexArray()
        for (t in 0 until idx.size / 9) for (k in 0 until 3) {
            vb.mVertexCoords.put(mesh.positions[idx[t * 9 + k]], 0, 3)
            // A -1 index makes getOrNull return null, so a missing uv becomes 0,0 and a missing
            // normal becomes zeros. Positions must exist.
            val uv = mesh.texCoords.getOrNull(idx[t * 9 + 3 + k])
            vb.texCoords?.put(uv?.get(0) ?: 0f)?.put(uv?.get(1) ?: 0f)
            vb.normals?.put(mesh.normals.getOrNull(idx[t * 9 + 6 + k]) ?: FloatArray(3), 0, 3)
        }
        vb.mVertexCoords.position(0)
        vb.texCoords?.position(0)
        vb.normals?.position(0)
    }
}
