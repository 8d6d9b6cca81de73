package gl

/** The per-GL-thread names base; [T] is always IntArray. */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias TextureBase<T> = app.texture.TextureBase
