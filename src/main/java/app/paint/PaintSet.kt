/*
 * Builds one shader and four preview cameras per renderer. The cameras differ only in distance
 * along -y and in eye height.
 */
package app.paint

import app.camera.ViewProjectionControl
import app.render.GameRenderer
import app.render.MorphShaderProgram

/**
 * What the editor's live previews share: the shader, the side of the preview textures and four
 * cameras (z up, the girl about 1.8 high): paint0 upper body, paint1 full body, paint2 lower
 * body, paint3 head.
 */
class PaintSet(val renderer: GameRenderer) {
    val shader = MorphShaderProgram(renderer)
    val size = 128
    val paint0 = camera(2.2f, 1.2f)
    val paint1 = camera(4f, 0.9f)
    val paint2 = camera(2.2f, 0.6f)
    val paint3 = camera(1.4f, 1.55f)

    /** A camera [distance] away on -y, looking level at height [z]. */
    private fun camera(distance: Float, z: Float) = ViewProjectionControl().apply {
        transform.position.setYZ(-distance, z)
        // Eye and target share height z, so each view is level; paint1, for example, sits at y -4,
        // z 0.9.
        transform.target.setYZ(0f, z)
    }
}
