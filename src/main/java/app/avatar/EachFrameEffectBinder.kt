/*
 * Creates an offscreen render node over the pass's nodes, paintSet.size square, that refreshes
 * each frame, and wraps its existing change handler in a FrameThrottle sharing one timestamp.
 */
package app.avatar

import app.paint.PaintSet
import app.camera.ViewProjectionControl
import app.render.GameRenderer
import app.render.NodeColorShader
import app.render.OffscreenRenderNode
import app.render.RefreshMode
import kotlin.jvm.internal.Ref

class EachFrameEffectBinder(paintSet: PaintSet, pass: RenderPass, control: ViewProjectionControl) {
    val effect: OffscreenRenderNode

    init {
        effect = (paintSet.renderer as GameRenderer).run {
            OffscreenRenderNode(
                resources, pass.nodes, paintSet.shader as NodeColorShader,
                floatArrayOf(1f, 1f, 1f, 0f),
                9728, 9728, paintSet.size, paintSet.size, 10497, 10497,
                true, control
            )
        }
        effect.quality = RefreshMode.eachFrame
        val previous = effect.onChanged
        val last = Ref.LongRef()
        // One second back exceeds the largest possible delay of 300 ms, so the first invoke passes
        // the check.
        last.element = System.nanoTime() - 1_000_000_000L   // fire on first draw
        effect.onChanged = FrameThrottle(paintSet, last, pass, control, previous)
    }
}
