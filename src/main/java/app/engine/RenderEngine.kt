package app.engine

typealias RenderEngine = app.icons.GraphicsFactory
