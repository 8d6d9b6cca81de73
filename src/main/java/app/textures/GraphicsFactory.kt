package app.textures

/** The texture factory, as GameScene imports it. */
typealias GraphicsFactory = app.icons.GraphicsFactory
