package app.projection

/** The view-projection control under the name this package's callers use. */
typealias BrushPaint = app.camera.ViewProjectionControl
