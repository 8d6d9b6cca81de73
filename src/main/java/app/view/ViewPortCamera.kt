package app.view

typealias ViewPortCamera = app.camera.ViewProjectionControl
