/*
 * Draws textured scene nodes with a fixed directional shade and an alpha fade past a set distance
 * from the eye. init builds both shader sources, and loadLocations fetches the uniform and
 * attribute handles once the program exists. Each frame, setUniforms uploads the eye position, the
 * pelena distance and the view-projection matrix, and clears the cached mesh. prepareNode then
 * sets each node's matrix, colour and texture, and rebinds vertex data only when the mesh differs
 * from the previous node's.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl

class AmbilightShaderProgram(myRenderer: GameRenderer, lightVector3f: Vector3, pelenaDist: FloatArray) :
    ShaderProgram(myRenderer) {


    private var modelMatrixLocation = -1
    private var viewProjLocation = -1
    private var nodeColorLocation = -1
    private var eyePosLocation = -1
    private var pelenaDistLocation = -1

    private var textureLocation = -1
    private var vertexCoordLocation = -1
    private var normalLocation = -1
    private var texCoordLocation = -1
    /**
     * This is the caller's array, not a copy, so writes to it reach the shader at the next
     * setUniforms; only element 0 is uploaded.
     */
    private val pelenaDistances = pelenaDist

    override fun getFragmentSource(): String {
        return fragmentShader
    }

    override fun getVertexSource(): String {
        return vertexShader
    }

    /**
     * The control's transform must be a TransformState; any other type throws ClassCastException
     * from the cast.
     */
    override fun setUniforms(viewProjectionControl: ViewProjectionControl) {

        GLES20.glUniform3fv(
            eyePosLocation, 1, (viewProjectionControl.transform as TransformState).position.values, 0
        )

        GLES20.glUniform1fv(pelenaDistLocation, 1, pelenaDistances, 0)

        GLES20.glUniformMatrix4fv(
            viewProjLocation, 1, false, viewProjectionControl.viewProjectionMatrix(), 0
        )
        // Clearing the cached mesh makes the first prepareNode after this call rebind every
        // attribute, so bindings from an earlier frame are never reused.
        lastProgram = null;
    }

    /**
     * The last mesh whose vertices, normals and texture coordinates were bound; consecutive nodes
     * sharing a mesh skip the rebinding.
     */
    private var lastProgram: Mesh? = null

    /**
     * Returns null, with nothing set, when the node has no texture or frame0 is outside the mesh
     * list; otherwise it returns the mesh's vertex count once uniforms and attributes are in
     * place.
     */
    override fun prepareNode(node: SceneNode): Int? {

        val textureId: Int = node.texture?.textureId ?: return null

        val meshPart: Mesh? = node.model.meshes.getOrNull(node.frame0)
        if (meshPart == null) {
            return null
        }

        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0)
        GLES20.glUniform4fv(nodeColorLocation, 1, node.color, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)

        if (lastProgram != meshPart) {
            meshPart.bindVertices(this, vertexCoordLocation)
            meshPart.bindNormals(this, normalLocation)
            meshPart.bindTextureCoords(this, texCoordLocation)
            lastProgram = meshPart
        }
        return meshPart.vertexCount
    }

    /**
     * Must run after the program is linked, since programName!! throws while it is null. A name
     * the shaders lack yields -1, and GL ignores uniform writes to location -1.
     */
    override fun loadLocations() {
        modelMatrixLocation = GLES20.glGetUniformLocation(programName!![0], "u_modelMatrix")
        viewProjLocation = GLES20.glGetUniformLocation(programName!![0], "u_VPM")
        nodeColorLocation = GLES20.glGetUniformLocation(programName!![0], "u_NodeColor")
        eyePosLocation = GLES20.glGetUniformLocation(programName!![0], "u_eyePos")
        pelenaDistLocation = GLES20.glGetUniformLocation(programName!![0], "pelenaDist")

        textureLocation = GLES20.glGetUniformLocation(programName!![0], "texture0")
        vertexCoordLocation = GLES20.glGetAttribLocation(programName!![0], "aVertexCoord0")
        normalLocation = GLES20.glGetAttribLocation(programName!![0], "aNormal0")
        texCoordLocation = GLES20.glGetAttribLocation(programName!![0], "aTextureCoord0")
    }

    val vertexShader: String


    val fragmentShader: String


    init {

        // The light vector's components are written into the source as a constant, so changing the
        // vector after construction has no effect. Shade is 1.7 minus 0.7 times the length of
        // light plus normal: for a unit light vector, a normal opposite it gives 1.7, and one
        // along it gives 0.3. Alpha fades between pelenaDist and 1.1 times it: with 100, distance
        // 105 gives 0.5 and 110 gives 0.
        vertexShader = "precision highp float;\n" +
                "\n" +
                "            attribute  vec4 aVertexCoord0;\n" +
                "            attribute lowp vec3 aNormal0;\n" +
                "            attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " uniform  mat4 u_VPM;\n" +
                " uniform lowp vec4 u_NodeColor;\n" +
                " uniform  vec3 u_eyePos;\n" +
                " uniform  float pelenaDist;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " const lowp vec3 AmbilightVec3 = vec3(" + lightVector3f.values[0] + "," + lightVector3f.values[1] + "," + lightVector3f.values[2] + ");\n" +
                "void main(){\n" +
                "\n" +
                "  vec4 vertexPosition=aVertexCoord0;\n" +
                "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                " lowp vec3 normal=aNormal0;\n" +
                "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;\n" +
                "normal=normal/length(normal);\n" +
                " lowp float ambilightPower=" + 1.7f + " - length(AmbilightVec3+normal)*" + 1.4f / 2 + ";\n" +
                " lowp vec4 vertexColor=u_NodeColor;\n" +
                "vertexColor.rgb*=ambilightPower;\n" +
                "vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n" +
                "v_TexCoordinate0=aTextureCoord0;\n" +
                "vVertexColor=vertexColor;\n" +
                "gl_Position = u_VPM*vertexPosition;\n" +
                "}\n"

        fragmentShader = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "\n" +
                " uniform  sampler2D texture0;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                "void main(){\n" +
                "\n" +
                " mediump vec2 textureCoordinate0=v_TexCoordinate0;\n" +
                "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
                "pixelColor*=vVertexColor;\n" +
                "gl_FragColor = pixelColor;\n" +
                "}\n"

    }
}
