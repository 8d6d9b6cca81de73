package app.render.graphics

typealias GraphicsFactory = app.icons.GraphicsFactory
