/*
 * Draws textured meshes with a GLES 2.0 shader that transforms each vertex by a model matrix and
 * then a view-projection matrix, and samples one 2D texture. loadLocations must run before
 * drawing, or every location stays -1. At the start of each pass, setUniforms clears the bind
 * cache and uploads the view-projection matrix. prepareNode then runs for each node, skips texture
 * and mesh binds that are already in place, and returns the vertex count to draw.
 */
package app.render

import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES20.glActiveTexture
import android.opengl.GLES20.glBindTexture
import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1i
import android.opengl.GLES20.glUniformMatrix4fv

import app.camera.ViewProjectionControl

open class TextureProgram(myRenderer: GameRenderer) : ShaderProgram(myRenderer) {
    override fun getFragmentSource(): String = fragmentShaderSource
    override fun getVertexSource(): String = vertexShaderSource

    var modelMatrixLoc = -1
    var vertexCoordLoc = -1
    var textureCoordLoc = -1
    var textureLoc = -1
    var vpmLoc = -1
    val aVertexCoord0Location get() = vertexCoordLoc
    val textureCoordLocation get() = textureCoordLoc
    val modelMatrixLocation get() = modelMatrixLoc

    var currentPart: Mesh? = null
    /**
     * Records the last texture bound to unit 0 and the last mesh bound; -1 and null mean nothing
     * is bound yet.
     */
    var boundTexture = -1

    override fun loadLocations() {
        modelMatrixLoc =
            glGetUniformLocation((programHandle as IntArray?)!!.get(0), "u_modelMatrix")
        textureLoc = glGetUniformLocation((programHandle as IntArray?)!!.get(0), "texture0")
        vertexCoordLoc = glGetAttribLocation((programHandle as IntArray?)!!.get(0), "aVertexCoord0")
        textureCoordLoc =
            glGetAttribLocation((programHandle as IntArray?)!!.get(0), "aTextureCoord0")
        vpmLoc = glGetUniformLocation((programHandle as IntArray?)!!.get(0), "u_VPM")
    }

    override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
        glUniform1i(textureLoc, 0)
        // Cleared on each pass so that the first node of the pass rebinds, because earlier binds
        // may no longer be current.
        currentPart = null
        boundTexture = -1
        glUniformMatrix4fv(vpmLoc, 1, false, viewProjectionControl.viewProjectionMatrix(), 0)
    }

    override fun prepareNode(node: SceneNode): Int? {
        // A node with no texture, or with a frame0 outside model.parts, returns null and sets
        // nothing. For example, three parts with frame0 = 3 gives null.
        val textureId = node.texture?.textureId?.toInt() ?: return null
        val current = node.model.parts.getOrNull(node.frame0) ?: return null

        glUniformMatrix4fv(
            modelMatrixLoc, 1, false, node.modelMatrix, 0
        )
        // Two nodes in a row with texture 7 bind it only once, but the model matrix is still sent
        // for every node.
        if (boundTexture != textureId) {
            glActiveTexture(GL_TEXTURE0)
            glBindTexture(GL_TEXTURE_2D, textureId)
            boundTexture = textureId
        }
        if (currentPart != current) {
            bindPart(current)
        }
        return current.vertexCount
    }


    open fun bindPart(part: Mesh) {
        part.bindVertices(this, vertexCoordLoc)
        part.bindTextureCoords(this, textureCoordLoc)

        currentPart = part
    }

    companion object {
        private const val vertexShaderSource = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0=aTextureCoord0;
gl_Position = u_VPM*vertexPosition;
}
"""

        private const val fragmentShaderSource = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
gl_FragColor = pixelColor;
}
"""
    }
}
