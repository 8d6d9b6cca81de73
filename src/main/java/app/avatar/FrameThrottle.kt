/*
 * Throttles a wrapped action by time. Each allowed run prepares and finishes the render pass,
 * turns the camera around its origin unless locked, and resets the first node's model matrix
 * before delegating. The LongRef with the last success time is shared with its creator. It moves
 * only when the delegate returns true, so a false result lets the next call try again.
 */
package app.avatar

import android.opengl.Matrix
import app.action.BooleanAction
import app.graphics.GameRenderer2
import app.paint.PaintSet
import app.camera.ViewProjectionControl
import app.random.Randoms
import app.render.TransformState
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

class FrameThrottle(
    renderer: PaintSet?, time: Ref.LongRef, node: RenderPass, control: ViewProjectionControl,
    handler: BooleanAction
) : BooleanAction {
    val context: PaintSet? = renderer
    val lastTime: Ref.LongRef = time
    val nodes: RenderPass = node
    val control: ViewProjectionControl = control
    val delegate: BooleanAction = handler

    // Runs the wrapped action at most once per delay; the delay shrinks as progress rises, with a little jitter.
    override fun invoke(): Any {
        val gameRenderer = context!!.renderer as GameRenderer2
        val finishedPct = (gameRenderer.textureLoader.progress * 300).toInt()
        val baseDelay = 300 - finishedPct
        // Example: progress 0.5 gives finishedPct 150 and a cap of 121 to 150 ms; at progress 1
        // the cap falls to 0 down to -29 ms, so every call passes.
        val cap = min(300, baseDelay) - Randoms.shared.generator().nextInt(30)
        val now = System.nanoTime()
        // cap is in milliseconds and lastTime.element in nanoseconds.
        if (now > lastTime.element + cap * 1_000_000L) {
            nodes.prepare()
            nodes.finish()
            if (!control.locked) {
                val transform = control.transform as TransformState
                // Milliseconds mod 10000, divided by 2500 and scaled by π/2, make one full turn
                // each 10 s. x and y are placed on the circle of the current xy radius.
                val freq = (System.currentTimeMillis() % 10_000L) / 2_500f * (PI.toFloat() / 2f)
                val pos = transform.position
                val v = pos.components
                val radius = hypot(v[0].toDouble(), v[1].toDouble()).toFloat()
                pos.setX(radius * sin(freq.toDouble()).toFloat())
                pos.components[1] = radius * cos(freq.toDouble()).toFloat()
                transform.dirty = true
                transform.renderer.dirty = true
            }
            Matrix.setIdentityM(nodes.nodes[0].modelMatrix, 0)
            val result = delegate.invoke() as Boolean
            if (result) lastTime.element = System.nanoTime()
            return result
        }
        return false
    }
}
