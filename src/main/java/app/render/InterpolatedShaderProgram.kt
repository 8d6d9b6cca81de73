/*
 * Shader program that draws a node between two keyframe meshes. The vertex shader moves each
 * position from aVertexCoord0 toward aVertexCoord1 by subframe1Progress, then applies the model
 * and view-projection matrices. The fragment shader multiplies the texture sample by the node
 * colour. loadLocations must run after the program is linked to fill the two locations.
 * setUniforms clears activeTarget at the start of a pass. prepareNode then sends the node's
 * progress and binds the next-frame mesh to the second attribute only when that mesh changes.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl

open class InterpolatedShaderProgram(myRenderer: GameRenderer) : NodeColorShader(myRenderer) {
    /**
     * Stays -1 until loadLocations runs; GL ignores a uniform write to location -1.
     */
    var subframeProgressLocation = -1

    var aVertexCoord1Location: Int = -1


    /**
     * Position is coord0 + (coord1 - coord0) * progress. For example, x0 = 0, x1 = 4 and progress
     * 0.25 give x = 1 before the model matrix is applied.
     */
    private val vertexShaderSource2: String = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute  vec4 aVertexCoord1;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform lowp float subframe1Progress;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec4 vertexColor=u_NodeColor;
vVertexColor=vertexColor;
v_TexCoordinate0=aTextureCoord0;
gl_Position = u_VPM*vertexPosition;
}
"""

    open override fun getVertexSource(): String {
        return vertexShaderSource2
    }

    private val fragmentShaderSource2: String = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
"""

    open override fun getFragmentSource(): String {
        return fragmentShaderSource2
    }

    override fun setUniforms(
        viewProjectionControl: ViewProjectionControl
    ) {
        super.setUniforms(viewProjectionControl)
        // Resetting here makes the first prepareNode of each pass bind its target mesh, even if it
        // matches the last one bound.
        this.activeTarget = null
    }

    /**
     * Last mesh bound to aVertexCoord1, used to skip rebinding for consecutive nodes that share a
     * next frame.
     */
    var activeTarget: Mesh? = null

    /**
     * The progress uniform is written even when node.frame1 lies outside model.parts. In that case
     * the method returns null without calling super.prepareNode.
     */
    override fun prepareNode(node: SceneNode): Int? {
        GLES20.glUniform1f(
            (subframeProgressLocation),
            node.progress
        )
        val next = node.model.parts.getOrNull(node.frame1)
        if (next != null) {
            if (activeTarget != next) {
                next.bindVertices((this), aVertexCoord1Location)
                activeTarget = next
            }
            val result = super.prepareNode(node)
            return result
        }
        return null
    }

    override fun loadLocations() {
        super.loadLocations()
        // Assumes programIds already holds the linked program. The lookups must follow
        // super.loadLocations, which fills the base locations.
        val program = (this.programIds as IntArray)[0]
        subframeProgressLocation = GLES20.glGetUniformLocation(
            program, "subframe1Progress"
        )
        aVertexCoord1Location = GLES20.glGetAttribLocation(
            program, "aVertexCoord1"
        )
    }
}
