/*
 * Builds GLES20 shader programs that draw scene nodes in two modes chosen by variant. For variant
 * 0, prepareNode binds a node's main and extra textures and reuses mesh bindings when consecutive
 * nodes share a mesh. drawNodes uses the variant 1 handle layout: it binds one plane-layer mesh
 * once and changes only matrix, texture and colour per node. loadLocations must fill the handles
 * before either path runs.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl

// Variant 1 draws textured nodes tinted by u_NodeColor; any other variant masks texture0 with texture1.
class NodeRenderProgram(
    renderer: GameRenderer, val variant : Int
) : ShaderProgram(renderer) {
    /**
     * Each handle stays -1 until loadLocations reads it from programIds[0].
     */
    var matrixHandle: Int = -1
    var texture0Handle: Int = -1
    var texture1Handle: Int = -1
    var vertexCoordHandle: Int = -1
    var texCoordHandle: Int = -1

    /**
     * Variant 1 keeps a ViewProjectionControl for useProgram in drawNodes. Variant 0 instead uses this field
     * to remember the last bound handler.
     */
    var currentBinding: Any? = if (variant == 1) ViewProjectionControl() else null

    private val vertexSource = if (variant != 1) {
        """
            precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0=aTextureCoord0;
gl_Position = vertexPosition;
}

        """
    } else {
        """precision highp float;

 attribute  vec4 aVertexCoord0;
 attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 varying  vec2 v_TexCoordinate0;
void main(){

v_TexCoordinate0=aTextureCoord0;
gl_Position = u_modelMatrix*aVertexCoord0;
}
"""
    }
    /**
     * In the mask shader, mask red r sets alpha to mix(a,0,r) and adds r to rgb: r 0.5 halves
     * alpha and adds 0.5 per channel; r 1 gives alpha 0.
     */
    private val fragmentSource  = if (variant == 1) {
    """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform lowp vec4 u_NodeColor;
 varying  vec2 v_TexCoordinate0;
void main(){

vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);
pixelColor*=u_NodeColor;
gl_FragColor = pixelColor;
}
"""
} else """
precision mediump float;


 uniform  sampler2D texture0;
 uniform  sampler2D texture1;
 varying  vec2 v_TexCoordinate0;
void main(){

 lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);
 lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate0);
pixelColor.a=mix(pixelColor.a,0.0,maskPixel_1.r);
pixelColor.rgb+=maskPixel_1.r;
gl_FragColor = pixelColor;
}

            

        """


    override fun getFragmentSource(): String {
        when(variant) {
         0->  return fragmentSource
            else ->  return fragmentSource
        }
    }

    override fun getVertexSource(): String {
        when(variant) {
            0->  return vertexSource
            else->  return vertexSource
        }
    }

    /**
     * Variant 0 points sampler texture0 at unit 0 and texture1 at unit 1, matching the
     * glActiveTexture calls in prepareNode. Clearing currentBinding makes the next prepareNode
     * rebind the mesh arrays.
     */
    override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
        when(variant) {
            0->{
                GLES20.glUniform1i(this.texture0Handle, 0)
                GLES20.glUniform1i(this.texture1Handle, 1)
                this.currentBinding = null
            }
            else->{}
        }
    }

    /**
     * Returns handler.vertexCount for the draw, or null when the texture, the part at frame0 or the
     * extra texture is missing. Every null check runs before any GL call, so a skipped node leaves
     * no state behind.
     */
    override fun prepareNode(node: SceneNode): Int? {
        when(variant) {
            0->{
                val textureId = node.texture?.textureId?.toInt() ?: return null
                val handler: Mesh = node.model.parts.getOrNull(node.frame0) ?: return null
                val texture = (node.properties?.get(PropertyKey.ExtraTextures) as? Array<AbstractGlTexture?>)?.get(0)
                    ?: return null
                val extraTextureId = texture.textureId?.toInt() ?: return null
                val threshold = node.modelMatrix
                GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, threshold, 0)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, extraTextureId)
                // The mesh comparison skips rebinding vertex and texture-coordinate arrays for
                // consecutive nodes sharing a mesh.
                val needsRebind = this.currentBinding != handler
                if (needsRebind) {
                    handler.bindVertices(this, this.vertexCoordHandle)
                    handler.bindTextureCoords(this, this.texCoordHandle)
                    this.currentBinding = handler
                }
                return handler.vertexCount
            }
            else->  return null
        }
    }

    override fun loadLocations() {
        when(variant) {
           0-> {
               this.matrixHandle = GLES20.glGetUniformLocation(this.programIds[0], "u_modelMatrix")
               this.texture0Handle = GLES20.glGetUniformLocation(this.programIds[0], "texture0")
               this.texture1Handle = GLES20.glGetUniformLocation(this.programIds[0], "texture1")
               this.vertexCoordHandle = GLES20.glGetAttribLocation(this.programIds[0], "aVertexCoord0")
               this.texCoordHandle = GLES20.glGetAttribLocation(this.programIds[0], "aTextureCoord0")
           }
            else->{
                // this variant has no second texture, so the later handles hold the attributes and the node colour
                this.matrixHandle = GLES20.glGetUniformLocation(this.programIds[0], "u_modelMatrix")
                this.texture0Handle  = GLES20.glGetUniformLocation(this.programIds[0], "texture0")
                this.texture1Handle = GLES20.glGetAttribLocation(this.programIds[0], "aVertexCoord0")
                this.vertexCoordHandle =GLES20.glGetAttribLocation(this.programIds[0], "aTextureCoord0")
                this.texCoordHandle = GLES20.glGetUniformLocation(this.programIds[0], "u_NodeColor")
            }
        }
    }

    /**
     * An empty list returns before any GL state changes, so depth test and culling keep their
     * current settings.
     */
    fun drawNodes(nodes: ArrayList<SceneNode>) {
        if (nodes.isEmpty()){
            return
        }
        // The cast needs currentBinding to hold the ViewProjectionControl made at construction,
        // which only variant 1 sets.
        this.useProgram(this.currentBinding as ViewProjectionControl)
        val gameRenderer = renderer as GameRenderer
        val gameApp = gameRenderer.activity
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_CULL_FACE)


        // One plane-layer mesh serves every node. Its arrays go through the variant 1 slots:
        // texture1Handle for positions, vertexCoordHandle for texture coordinates. With no mesh,
        // nothing is drawn.
        val defaultBind = gameRenderer.planeLayer.parts.firstOrNull() as Mesh?
            if (defaultBind != null) {
            GLES20.glUniform1i(this.texture0Handle, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            defaultBind.bindVertices(this, this.texture1Handle)
            defaultBind.bindTextureCoords(this, this.vertexCoordHandle)
            val count = nodes.size
            var i = 0
            while (i < count) {
                val node = nodes[i++]
                // A node without a texture id is skipped. A throwable on one node is logged and
                // the loop moves to the next, because i was already advanced.
                try {
                    val textureHandle = node.texture?.textureId?.toInt() ?: continue
                    val modelMatrix = node.modelMatrix
                    GLES20.glUniformMatrix4fv(this.matrixHandle, 1, false, modelMatrix, 0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
                    // In variant 1, texCoordHandle holds the u_NodeColor location, so this sets
                    // the per-node tint.
                    GLES20.glUniform4fv(this.texCoordHandle, 1, node.color, 0)
                    GLES20.glDrawArrays(this.drawMode, 0, defaultBind.vertexCount)
                }catch (e : Throwable){
                    gameApp.logger().printError(e)
                }
            }
        }
        // Both states are re-enabled at the end whatever they were before the call.
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }
}
