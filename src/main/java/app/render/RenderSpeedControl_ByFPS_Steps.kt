/*
 * adjustQuality is called once per frame. It measures the gap since the previous call against the
 * surface's frame budget to get level and progress. It counts frames into one-second windows that
 * move the step, then eases quality toward the step's fraction.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

/**
 * Keeps the frame rate up by quality steps: the measured fps (once a second) below 80 % of the
 * surface's frame rate steps down, 95 % or more for 3 s steps up. [quality] eases toward the step.
 */
class RenderSpeedControl_ByFPS_Steps(val app: GameApplicationFull) {
    /** Textures whose bitmaps are still loading, uploaded once they arrive. */
    val pendingTasks = ArrayList<AsyncBitmapSource>()
    val qualityLevels = 4
    /** Highest quality step. */
    val maxLevel get() = qualityLevels - 1
    var qualityLevel = qualityLevels - 1
    /** Frames drawn in the last second. */
    var targetFps = 0
    /** 0..1, eased toward the step (view distance, effects). */
    var quality = 1f
    /** Same as quality, read by effects that switch program at a threshold. */
    var speed = 1f
    /** Frame load: last frame time ÷ frame budget, 0..1. */
    var level = 0f
    /** Spare capacity: 1 − level. */
    var progress = 1f
    val textures get() = pendingTasks
    val step get() = qualityLevel
    val fps get() = targetFps
    private var windowStart = 0L
    private var frames = 0
    private var goodSeconds = 0
    private var lastNanos = 0L

    fun adjustQuality(renderer: GameRenderer, surface: SurfaceRenderer) {
        val now = System.nanoTime()
        val budget = 1e9f / surface.renderMode
        // At 60 fps the budget is 16.7 ms; a 25 ms frame gives 25/16.7 − 1 = 0.5, and any frame
        // within budget clamps to 0. The first call has no previous time and leaves level alone.
        if (lastNanos != 0L) level = ((now - lastNanos) / budget - 1f).coerceIn(0f, 1f)
        progress = 1f - level
        lastNanos = now
        frames++
        if (windowStart == 0L) windowStart = now
        if (now - windowStart >= 1_000_000_000L) {
            targetFps = frames
            frames = 0
            windowStart = now
            // At 60 fps, under 48 frames steps down and 57 or more counts a good second; a
            // middling second neither adds to nor resets goodSeconds.
            if (targetFps < surface.renderMode * 0.8f && qualityLevel > 0) {
                qualityLevel--
                goodSeconds = 0
            } else if (targetFps >= surface.renderMode * 0.95f && ++goodSeconds >= 3 && qualityLevel < qualityLevels - 1) {
                qualityLevel++
                goodSeconds = 0
            }
        }
        // Closes 5 % of the gap per frame: at step 1 of 3, quality heads from 1 toward 0.333 and
        // is about 0.967 after one frame.
        quality += (qualityLevel.toFloat() / (qualityLevels - 1) - quality) * 0.05f
        speed = quality
    }
}
