package gamelib

import app.render.AsyncBitmapSource

typealias TextureFromFutureBitmap = AsyncBitmapSource

/** Uploads the bitmap once its load has finished (makes the texture's names on this GL thread). */
fun AsyncBitmapSource.applyBitmap() = acquire()
