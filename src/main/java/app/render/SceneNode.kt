/*
 * A drawable node: a model, an optional texture and a 4x4 model matrix, plus colour, animation
 * frames, progress, alpha, key positions and particle life. setTransform rebuilds the matrix from
 * translation, two rotations and scale. toString builds its text once and keeps it.
 */
package app.render

import android.opengl.Matrix
import java.util.Arrays

open class SceneNode(
    @JvmField val model: Model3D,
    var texture: AbstractGlTexture?,
    @JvmField val modelMatrix: FloatArray
) {
    var description:String? = null
    /**
     * Each node gets its own copy of the ones array, so changing one node's colour does not change
     * another's.
     */
    var color: FloatArray = Arrays.copyOf(Constants.ones, 4)
    var children: ArrayList<FloatArray>? = null
    @JvmField
    var frame0 = 0
    @JvmField
    var frame1 = 0
    @JvmField
    var progress = 0f
    @JvmField
    var alpha = 0f
    @JvmField
    var keyFrom: Vector3? = null
    @JvmField
    var keyTo: Vector3? = null
    /** What is left of a particle, 0 or less when it is gone. */
    @JvmField
    var life = 0f

    var properties: HashMap<PropertyKey, Any>? = null
set( value){
    field = value
}
    /**
     * Allocates a fresh matrix and sets it with no x rotation.
     */
    constructor(
        model3D_0: Model3D, texture_0: AbstractGlTexture?,
        tx: Float, ty: Float, tz: Float, sx: Float, sy: Float, sz: Float,
        rotationZ: Float
    ) : this(model3D_0, texture_0,  FloatArray(16)) {
        setTransform(tx, ty, tz, sx, sy, sz, 0.0f, rotationZ)
    }

    fun setTransform(
        tx: Float, ty: Float, tz: Float,
        sx: Float, sy: Float, sz: Float, rx: Float, rz: Float
    ) {
        val m = modelMatrix
        // The matrix becomes T·Rz·Rx·S, so a point is scaled first, then turned about x, then
        // about z, then moved.
        Matrix.setIdentityM(m, 0)
        Matrix.translateM(m, 0, tx, ty, tz)
        // A zero angle skips the rotation, since it would leave the matrix unchanged.
        if (rz!=0f)
            Matrix.rotateM(m, 0, rz, 0.0f, 0.0f, 1.0f)
        if (rx!=0f)
            Matrix.rotateM(m, 0, rx, 1.0f, 0.0f, 0.0f)

        // A scale of 1 on all axes leaves the matrix as it is, so it is skipped.
        if (sx==1f&&sy==1f&&sz==1f) return
        Matrix.scaleM(m, 0, sx, sy, sz)
    }

    /** A bonus node takes a copy of the colour, so a fading pick-up leaves the others alone. */
    fun applyColor(c: FloatArray) {
        color = c.copyOf()
    }


    final override fun toString(): String {
        // Built on the first call only; frames, progress or colour changed later do not appear in
        // the text.
        if (null == description) {
            description = "Node:\nframe0=$frame0\nframe1=$frame1\n" +
                    "progressFrom_0_to_1=$progress\n" +
                    "model3D_0="+model.name+", "+model.texture+"\ntexture=$texture\ncolor=${color[0]},${color[1]},${color[2]},${color[3]}"
        }
        return description!!
    }
}
