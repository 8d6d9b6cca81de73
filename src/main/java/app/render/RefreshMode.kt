package app.render

/**
 * When an offscreen node renders again: only on request, every frame, or at random with a chance
 * that grows with the frame load (quality10fps ≈ 10–30 of 30 frames, quality1fps ≈ 1–30).
 */
enum class RefreshMode { onRequest, eachFrame, quality10fps, quality1fps }
