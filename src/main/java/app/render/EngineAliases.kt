package app.render

// Other names of the engine's classes, as its callers use them.
typealias AnyProgram = ShaderProgram
typealias MeshPart = AbstractInputHandler
typealias Mesh = AbstractInputHandler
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

/** Vertex count of a mesh frame. */
var AbstractInputHandler.vertexCount: Int
    get() = level
    set(value) { level = value }
val AbstractInputHandler.count: Int get() = level
var AbstractInputHandler.hasNormals: Boolean
    get() = flagA
    set(value) { flagA = value }
var AbstractInputHandler.hasTexCoords: Boolean
    get() = flagB
    set(value) { flagB = value }
/** Binds positions (3 floats a vertex) to [location]. */
fun AbstractInputHandler.bindVertexBuffer(program: ShaderProgram, location: Int) = onRelease(program, location)
fun AbstractInputHandler.bindVertices(program: ShaderProgram, location: Int) = onRelease(program, location)
/** Binds texture coordinates (2 floats a vertex) to [location]. */
fun AbstractInputHandler.bindTextureBuffer(program: ShaderProgram, location: Int) = onDrag(program, location)
fun AbstractInputHandler.bindTextureCoords(program: ShaderProgram, location: Int) = onDrag(program, location)
/** Binds normals (3 floats a vertex) to [location]. */
fun AbstractInputHandler.bindNormals(program: ShaderProgram, location: Int) = onPress(program, location)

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
/** This GL thread's buffer names, made on first use. */
val AbstractInputHandler.listener get() = acquire()
