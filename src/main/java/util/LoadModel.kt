/*
 * Parses a raw resource into mesh frames, scales and relights only the first, then adds every
 * frame as a vertex buffer and sets loaded together under the model's lock; onLoaded runs after
 * the lock is released, and a file with no frames still ends with loaded set.
 */
package util

import app.mesh.MeshLoader
import app.render.Model3D
import app.render.VertexBuffer
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/**
 * Loads raw model [resId] into [model]: each frame becomes a mesh. [scaleDown] fits the model to a
 * unit size first; then positions are scaled by preScale and the normals given to lightSource;
 * onLoaded is told when the meshes are in.
 */
fun loadModel(resId: Int, model: Model3D, scaleDown: Boolean, app: GameApplicationFull) {
    val frames = app.resources.openRawResource(resId).bufferedReader().use { MeshLoader.parse(it.readLines()) }
    val first = frames.firstOrNull()
    if (first != null) {
        // Extent is the largest absolute coordinate: a vertex at (-2, 1, 0.5) with none larger
        // gives 2, so with preScale 1 and scaleDown every coordinate is halved.
        val extent = first.positions.maxOfOrNull { p -> p.maxOf { Math.abs(it) } } ?: 0f
        val scale = model.preScale / (if (scaleDown && extent > 0f) extent else 1f)
        for (p in first.positions) for (i in p.indices) p[i] *= scale
        model.lightSource?.let { light ->
            val flat = FloatArray(first.normals.size * 3)
            first.normals.forEachIndexed { i, n -> n.copyInto(flat, i * 3, 0, 3) }
            light.invoke(flat)
            first.normals.forEachIndexed { i, n -> flat.copyInto(n, 0, i * 3, i * 3 + 3) }
        }
    }
    val meshes = frames.map { VertexBuffer(it) }
    synchronized(model) {
        model.meshes.addAll(meshes)
        model.loaded = true
    }
    model.onLoaded?.invoke(model)
}
