package game

import app.render.ModelBatch
import app.render.SceneNode
import app.render.Vector3
import app.camera.ViewProjectionControl

// The names the level renderer uses for members of the engine's layers and nodes.

fun ModelBatch.clear() = reset()
val ModelBatch.items get() = opaqueModels
val ModelBatch.pending get() = transparentModels
fun ModelBatch.load(row: Int) = bindPass(row)
fun ModelBatch.update() = onInit()
fun ModelBatch.draw(camera: ViewProjectionControl) = drawModels(camera)
val ModelBatch.renderer get() = host

var SceneNode.velocity: Vector3?
    get() = keyTo
    set(value) { keyTo = value }
val SceneNode.matrix: FloatArray get() = modelMatrix
var SceneNode.blend: Float
    get() = progress
    set(value) { progress = value }
var SceneNode.frameA: Int
    get() = frame0
    set(value) { frame0 = value }
var SceneNode.frameB: Int
    get() = frame1
    set(value) { frame1 = value }
/** The spot lights on a node. */
var SceneNode.tint: ArrayList<FloatArray>?
    get() = children
    set(value) { children = value }
