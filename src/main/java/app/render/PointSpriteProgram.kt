/*
 * Draws each vertex of a node's mesh as a textured point sprite that pulses, spins and flashes
 * over a 30-frame cycle. setUniforms loads the values shared by all nodes. prepareNode binds one
 * node's matrix, colour, size factor, texture and vertices, then returns how many vertices to
 * draw. loadLocations must run on a linked program before the location fields hold anything but
 * -1.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl
import kotlin.math.min

class PointSpriteProgram(renderer: GameRenderer) : ShaderProgram(renderer) {
    init {
        renderMode = 0
    }

    /**
     * Each point gets phase = fract(time + x*107 + y*31), so points at different positions are out
     * of step. The phase sets a rotation of phase times a full turn and a size scale of
     * abs(phase-0.5)*2, which is 1 at phase 0 and 0 at 0.5. It also adds a flash of up to 2 to rgb
     * once phase passes 0.9, e.g. phase 0.95 adds 1.0. Size is screenSizeMin*maxPixelSize divided
     * by the eye distance times u_k, so farther points are smaller.
     */
    val vertexShaderSource: String =
            "" +
                    "precision highp float;\n" +
                    "\n" +
                    " attribute  vec4 aVertexCoord0;\n" +
                    " uniform  mat4 u_modelMatrix;\n" +
                    " uniform  mat4 u_VPM;\n" +
                    " uniform lowp vec4 u_NodeColor;\n" +
                    " uniform mediump float maxPixelSize;\n" +
                    " uniform mediump vec3 u_EyePos;\n" +
                    " uniform mediump float screenSizeMin;\n" +
                    " uniform lowp float u_k;\n" +
                    " uniform lowp float time;\n" +
                    " varying lowp vec4 vVertexColor;\n" +
                    " varying lowp vec4 rotationMat2;\n" +
                    "void main(){\n" +
                    "\n" +
                    "  vec4 vertexPosition=aVertexCoord0;\n" +
                    "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                    " lowp float phase=fract(time+aVertexCoord0.x*107.0+aVertexCoord0.y*31.0);\n" +
                    " lowp float turn=phase*6.2831855;\n" +
                    " lowp float sin_factor=sin(turn);\n" +
                    " lowp float cos_factor=cos(turn);\n" +
                    " lowp vec4 vertexColor=u_NodeColor;\n" +
                    "vertexColor.rgb += max(0.0,(phase-0.9)*20.0);\n" +
                    " lowp float sizeScale=abs(phase-0.5)*2.0;\n" +
                    " mediump float pointSize=screenSizeMin * maxPixelSize;\n" +
                    "               mediump float dist = length(u_EyePos-vertexPosition.xyz);\n" +
                    "                pointSize /= dist*u_k;\n" +
                    "               \n" +
                    "            \n" +
                    "pointSize*=sizeScale;\n" +
                    "vVertexColor=vertexColor;\n" +
                    "rotationMat2=vec4(cos_factor,sin_factor,-sin_factor,cos_factor);\n" +
                    "gl_PointSize=pointSize;\n" +
                    "gl_Position = u_VPM*vertexPosition;\n" +
                    "}\n" +
                    ""
    /**
     * Rotates gl_PointCoord about the sprite centre (0.5, 0.5) by the matrix from the vertex
     * shader before sampling, so the texture spins inside a fixed square, then tints the sample
     * with the vertex colour.
     */
    val fragmentShaderSource: String =
            "" +
                    "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                    "precision highp float;\n" +
                    "#else\n" +
                    "precision mediump float;\n" +
                    "#endif\n" +
                    "\n" +
                    " uniform  sampler2D texture0;\n" +
                    " varying lowp vec4 vVertexColor;\n" +
                    " varying lowp vec4 rotationMat2;\n" +
                    "void main(){\n" +
                    "\n" +
                    "  vec2 textureCoordinate0=gl_PointCoord;\n" +
                    "textureCoordinate0=(textureCoordinate0-0.5)*mat2(rotationMat2)+0.5;\n" +
                    "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
                    "pixelColor*=vVertexColor;\n" +
                    "gl_FragColor = pixelColor;\n" +
                    "}\n"

    override fun getFragmentSource(): String {
        return fragmentShaderSource
    }

    override fun getVertexSource(): String {
        return vertexShaderSource
    }

    /**
     * All stay -1 until loadLocations runs; GL ignores uniform updates at location -1.
     */
    var modelMatrixLoc = -1
    var viewProjectionLoc = -1
    var nodeColorLoc = -1
    var eyePosLoc = -1
    var maxPixelSizeLoc = -1
    var screenSizeMinLoc = -1
    var uKLoc = -1
    var timeLoc = -1
    var textureLoc = -1
    var positionAttribLoc = -1
    override fun loadLocations() {
        // Requires programId to be set, or the !! throws.
        modelMatrixLoc = GLES20.glGetUniformLocation(programId!![0], "u_modelMatrix")
        viewProjectionLoc = GLES20.glGetUniformLocation(programId!![0], "u_VPM")
        nodeColorLoc = GLES20.glGetUniformLocation(programId!![0], "u_NodeColor")
        eyePosLoc = GLES20.glGetUniformLocation(programId!![0], "u_EyePos")
        maxPixelSizeLoc = GLES20.glGetUniformLocation(programId!![0], "maxPixelSize")
        screenSizeMinLoc = GLES20.glGetUniformLocation(programId!![0], "screenSizeMin")
        uKLoc = GLES20.glGetUniformLocation(programId!![0], "u_k")
        timeLoc = GLES20.glGetUniformLocation(programId!![0], "time")
        textureLoc = GLES20.glGetUniformLocation(programId!![0], "texture0")

        positionAttribLoc = GLES20.glGetAttribLocation(
            programId!![0],
            "aVertexCoord0"
        )
    }





        override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
            GLES20.glUniform3fv(eyePosLoc, 1, viewProjectionControl.transform.position.components, 0)
            val renderer = renderer
            val width = renderer.getViewWidth()
            val height = renderer.getViewHeight()
            // The smaller view side, e.g. 1080 for a 1080x1920 view, so sprites scale the same way
            // in either orientation.
            val pointSize = min(width.toDouble(), height.toDouble()).toFloat()


            // u_k, the divisor on eye distance in the shader, comes from the projection's centerX.
            GLES20.glUniform1f(uKLoc, viewProjectionControl.projection.centerX)
            GLES20.glUniform1f(screenSizeMinLoc, pointSize)
            GLES20.glUniformMatrix4fv(viewProjectionLoc, 1, false, viewProjectionControl.viewProjectionMatrix(), 0)
            val frameIndex = renderer.frameCount
            // time repeats every 30 frames, e.g. frame 45 gives 15/30 = 0.5, so each sprite runs
            // through one phase cycle per 30 frames.
            GLES20.glUniform1f(timeLoc, (frameIndex % 30) / 30f)
            // The sampler reads texture unit 0, the unit prepareNode binds each node's texture to.
            GLES20.glUniform1i(textureLoc, 0)
        }


        /**
         * Returns null, so nothing is drawn, when the node has no texture, the texture has no GL
         * id yet, or frame0 falls outside the mesh list.
         */
        override fun prepareNode(node: SceneNode): Int? {
            val texture = node.texture
            if (texture != null) {
                val textureId = texture.textureId
                if (textureId != null) {
                    val i = textureId.toInt()
                    val modelData = node.model.meshes
                    val vao = modelData.getOrNull(node.frame0)
                    if (vao != null) {
                        val matrix = node.modelMatrix
                        GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, matrix, 0)
                        GLES20.glUniform4fv(nodeColorLoc, 1, node.color, 0)
                        // The node's alpha feeds maxPixelSize and so scales point size; the
                        // colour, opacity included, comes only from node.color.
                        GLES20.glUniform1f(maxPixelSizeLoc, node.alpha)
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i)
                        vao.bindVertices(this, positionAttribLoc)
                        return vao.vertexCount
                    }

                }
            }
            return null
        }




}
