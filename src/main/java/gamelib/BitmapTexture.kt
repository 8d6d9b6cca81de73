package gamelib

/** The offscreen texture whose rendered bitmap is saved as a PNG file (DispatchTask 27). */
typealias BitmapTexture = app.render.CachedBitmapTexture
