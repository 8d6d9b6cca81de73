/*
 * Extends the water shader with splash rings. count is written into the fragment source as the
 * array size and loop bound, so it is fixed per program. prepareNode copies the first count
 * entries of splashes[0] into one flat buffer. It uploads that buffer as the splash array before
 * the inherited time upload and draw.
 */
package app.render

import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform4fv

/**
 * The water around splashes: the water of [DisplacementShaderProgram] with rings running out from
 * the first [count] splashes ({x, y, size, alpha} each) that bend and brighten it.
 */
class DropletShaderProgram(
    myRenderer: GameRenderer,
    time: FloatArray,
    val splashes: Array<List<FloatArray>>,
    val count: Int,
) : DisplacementShaderProgram(myRenderer, time) {
    var splashLoc = -1
    /**
     * Four floats per slot, reused for every node; each copied entry needs at least four floats or
     * arraycopy throws.
     */
    private val values = FloatArray(4 * count)

    /**
     * A ring's radius is z*6, and it fades out 1 unit either side: z = 0.5 waves between r = 2 and
     * 4. The added 0.001 keeps d/r finite at a splash centre.
     */
    override fun getFragmentSource(): String = fragmentHead + """
uniform vec4 splash[$count];
void main(){
vec2 coordinate=waterCoordinate(v_Position);
float light=0.0;
for(int i=0;i<$count;i++){
vec2 d=v_Position-splash[i].xy;
float r=length(d)+0.001;
float wave=sin(r*10.0-time*8.0)*splash[i].w*max(0.0,1.0-abs(r-splash[i].z*6.0));
coordinate+=d/r*wave*0.02;
light+=wave*0.25;
}
vec4 pixelColor=texture2D(texture0, coordinate);
pixelColor.rgb+=light;
gl_FragColor=pixelColor;
}
"""

    override fun loadLocations() {
        super.loadLocations()
        splashLoc = glGetUniformLocation(programIds[0], "splash")
    }

    override fun prepareNode(node: SceneNode): Int? {
        val list = splashes[0]
        for (i in 0 until count) {
            val s = list.getOrNull(i) ?: continue
            System.arraycopy(s, 0, values, i * 4, 4)
        }
        glUniform4fv(splashLoc, count, values, 0)
        return super.prepareNode(node)
    }
}
