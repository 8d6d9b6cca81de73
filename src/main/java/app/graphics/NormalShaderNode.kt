/*
 * A shader program that draws textured meshes blended between two animation frames. It darkens
 * each vertex by the first component of its normal and fades vertices out past a distance from the
 * eye. The vertex stage mixes the two frame positions by subframe1Progress, scales the node
 * colour's rgb by aNormal0.x, and lowers alpha with eye distance beyond pelenaDist. The fragment
 * stage multiplies the texture sample by that colour. loadLocations has to run on the linked
 * program before setUniforms and drawNodes use the extra locations.
 */
package app.graphics

import android.opengl.GLES20
import android.util.SparseArray
import app.camera.ViewProjectionControl
import app.render.GameRenderer
import app.render.InterpolatedShaderProgram
import app.render.SceneNode

class NormalShaderNode(myRenderer: GameRenderer, val floatParams: FloatArray) : InterpolatedShaderProgram(myRenderer) {
    /**
     * The fade factor is clamp(1 − (d − pelenaDist)/(pelenaDist·0.1), 0, 1). With pelenaDist 100,
     * a vertex at distance 100 or less stays fully opaque, one at 105 gets half alpha, and
     * anything from 110 onwards is fully transparent.
     */
    val vertexShaderSource3: String =
        """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute  vec4 aVertexCoord1;
            attribute lowp vec3 aNormal0;
            attribute mediump vec2 aTextureCoord0;
 uniform lowp float subframe1Progress;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform  vec3 u_eyePos;
 uniform  float pelenaDist;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*mix(aVertexCoord0,aVertexCoord1,subframe1Progress);
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=aNormal0.x;
vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);
v_TexCoordinate0=aTextureCoord0;
vVertexColor=vertexColor;
gl_Position = u_VPM*vertexPosition;
}
"""

    val fragmentShaderSource3: String =
        """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
"""

    /**
     * These stay at -1 until loadLocations fills them in; GL ignores uniform uploads to location
     * -1.
     */
    var normalLocation: Int = -1
    var eyePosLocation: Int = -1
    var pelenaDistLocation: Int = -1

    override fun getVertexSource(): String = vertexShaderSource3
    override fun getFragmentSource(): String = fragmentShaderSource3

    override fun prepareNode(node: SceneNode): Int? {
        return null
    }

    override fun loadLocations() {
        super.loadLocations()
        normalLocation = GLES20.glGetAttribLocation((programName as IntArray)[0], "aNormal0")
        eyePosLocation = GLES20.glGetUniformLocation((programName as IntArray)[0], "u_eyePos")
        pelenaDistLocation = GLES20.glGetUniformLocation((programName as IntArray)[0], "pelenaDist")
    }

    override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
        super.setUniforms(viewProjectionControl)
        // The node colour comes from shaderColor and is uploaded once per program use, so every
        // node in a batch shares it.
        GLES20.glUniform4fv(nodeColorLocation, 1, shaderColor, 0)
        GLES20.glUniform3fv(
            eyePosLocation,
            1,
            viewProjectionControl.transform.position.components,
            0
        )
        // With a count of 1, only floatParams[0] is read, and that value becomes pelenaDist.
        GLES20.glUniform1fv(pelenaDistLocation, 1, floatParams, 0)
    }

    fun drawBatch(nodes: SparseArray<SceneNode>, viewProjectionControl: ViewProjectionControl) = drawNodes(nodes, viewProjectionControl)

    fun drawNodes(nodes: SparseArray<SceneNode>, viewProjectionControl: ViewProjectionControl) {
        // The texture of the node at index 0 is bound once and used for every node in the batch.
        // If that node has no texture, nothing is drawn at all.
        if (nodes.size() > 0) {
            val i = nodes.valueAt(0)?.texture?.textureId
            if (i != null) {
                useProgram(viewProjectionControl)
                GLES20.glActiveTexture(33984)
                GLES20.glBindTexture(3553, i)
                // Culling is turned off so that faces on both sides of each mesh are drawn.
                GLES20.glDisable(GLES20.GL_CULL_FACE)
                // nodes are drawn from the last one to the first
                for (i2 in (0 until nodes.size()).reversed()) {
                    val sparseArray2 = nodes.valueAt(i2)
                    // getOrNull skips binding for a frame index that has no mesh. When mesh0 is
                    // missing, the draw call gets a vertex count of 0.
                    val mesh0 = sparseArray2.model.meshes.getOrNull(sparseArray2.frame0)
                    val mesh1 = sparseArray2.model.meshes.getOrNull(sparseArray2.frame1)
                    mesh0?.bindVertices(this, aVertexCoord0Location)
                    mesh1?.bindVertices(this, aVertexCoord1Location)
                    mesh0?.bindTextureCoords(this, textureCoordLocation)
                    mesh0?.bindNormals(this, normalLocation)
                    // Each node's progress sets the blend between its frame0 and frame1 positions
                    // in the vertex stage.
                    GLES20.glUniform1f(subframeProgressLocation, sparseArray2.progress)
                    GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, sparseArray2.modelMatrix, 0)
                    GLES20.glDrawArrays(drawMode, 0, mesh0?.vertexCount ?: 0)
                }
            }
        }
    }

}
