package texture

typealias TextureBase = app.texture.TextureBase
