package app.render

// Other names of the engine's classes, as its callers use them.
typealias AnyProgram = ShaderProgram
typealias RenderItem = SceneNode
typealias Texture = AbstractGlTexture
