package app.render.textures

/** The texture factory, as ProgressLabel imports it. */
typealias GraphicsFactory = app.icons.GraphicsFactory
