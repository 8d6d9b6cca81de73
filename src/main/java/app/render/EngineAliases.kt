package app.render

// Other names of the engine's classes, as its callers use them.
typealias AnyProgram = ShaderProgram
typealias ArrayMesh = VertexBuffer
typealias RenderHost = GameRenderer
typealias RenderItem = SceneNode
typealias GLSceneNode = SceneNode
typealias Texture = AbstractGlTexture
typealias GlTexture = AbstractGlTexture
typealias Updatable = AbstractGlTexture
typealias MatrixState = ProjectionCamera
typealias PerspectiveProjection = ProjectionCamera
typealias ViewTransform = TransformState
typealias TextureLoader = RenderSpeedControl_ByFPS_Steps
typealias UpdateMode = RefreshMode
typealias ShaderQuality = RefreshMode
typealias TextureKind = PropertyKey
typealias ProgramKind = PropertyKey
typealias TextureDeleteRegistry = IndexArrayProvider
typealias GlDeleteTask = TextureDeleteTask
typealias KitScreenRenderer = app.camera.ViewProjectionControl

/** A node-colour program with a light baked in (the form GameRenderer2 builds). */
fun NodeColorShader(renderer: app.graphics.GameRenderer2, ambilight: Vector3): NodeColorShader = AmbilightShader(renderer, ambilight)

/** A new camera control (the no-argument form the renderers build). */
fun ProjectionCamera() = app.camera.ViewProjectionControl()

/** The offscreen node whose framebuffer names these are. */
val IndexArrayProvider.owner get() = node
val IndexArrayProvider.idsByThread get() = textureIdsByThread
var IndexArrayProvider.lastIds: IntArray?
    get() = lastTextureIds
    set(value) { lastTextureIds = value }
