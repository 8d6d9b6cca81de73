package textures

typealias TextureLoader = app.render.RenderSpeedControl_ByFPS_Steps
