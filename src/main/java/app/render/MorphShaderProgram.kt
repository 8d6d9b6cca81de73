/*
 * Draws a node morphed between two mesh frames and lit by one spot light per vertex, on top of
 * NodeColorShader. loadLocations adds the morph, normal and light handles to the base ones, and
 * setUniforms clears the cached mesh. prepareNode binds both frames' normals, the blend progress
 * and the light values, rebinds frame1's vertices only when the mesh changes, then hands over to
 * the base prepareNode. The vertex shader blends positions and normals by progress, shades by the
 * blended normal's x and adds the light term.
 */
package app.render

import android.opengl.GLES20
import app.camera.ViewProjectionControl

class MorphShaderProgram(myRenderer: GameRenderer) : NodeColorShader(myRenderer) {

    /**
     * The shader sources declare exactly one light whatever this value is, so raising it alone
     * fetches -1 locations, which GL ignores on upload.
     */
    val lightCount = 1

    /**
     * Used when a node has no entry for a light: the light then has zero rgb and zero strength w.
     */
    private val defaultColors = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)

    private val colorLocations = IntArray(lightCount)
    private val xyzDistLocations = IntArray(lightCount)

    private var subframeProgressLocation = -1
    private var lastBound: Mesh? = null
    private var morphPart1Location = -1

    init {
        // per-light parts that are built but not put into any shader
        (0 until 1).joinToString("") {
            "uniform lowp vec4 vertexSpotLight_RGBA$it;\n" +
                    "uniform lowp vec4 vertexSpotLight_xyzDist$it;\n"
        }
        (0 until 1).joinToString("") {
            "pixelColor.rgb *= getLighting(vertexSpotLight_xyzDist$it, vertexSpotLight_RGBA$it, vertexPosition.xyz);\n"
        }
    }

    private var normalLocation0 = -1
    private var normalLocation1 = -1


    override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
        super.setUniforms(viewProjectionControl)
        // Forces the next prepareNode to rebind frame1's vertices rather than trust a mesh bound
        // in an earlier frame.
        lastBound = null
    }

    override fun prepareNode(node: SceneNode): Int? {
        val model = node.model
        // Either frame index outside the mesh list returns null before any uniform or attribute is
        // touched.
        val part0: Mesh? = model.meshes.getOrNull(node.frame0)
        if (part0 == null) {
            return null
        }
        
        val part1: Mesh? = model.meshes.getOrNull(node.frame1)
        if (part1 == null) {
            return null
        }

        part1.bindNormals(this, normalLocation1)
        part0.bindNormals(this, normalLocation0)


        GLES20.glUniform1f(subframeProgressLocation, node.progress)


        for (light in 0 until lightCount) {
            // xyz + distance in the first four values, RGBA in the next four
            val array = node.children?.getOrNull(light) ?: defaultColors

            GLES20.glUniform4fv(xyzDistLocations[light], 1, array, 0)
            GLES20.glUniform4fv(colorLocations[light], 1, array, 4)
        }


        val part11: Mesh? = model.meshes.getOrNull(node.frame1)
        if(part11 == null)
            return null


        // Only frame1's positions are bound and cached here; of frame0's data, this class binds
        // only the normals.
        if (lastBound != part11) {
            part11.bindVertices(this, morphPart1Location)
            lastBound = part11
        }


        // The base class's result is returned unchanged, including a null from it.
        return super.prepareNode(node)
    }

    /**
     * The base locations load first; all of these need a linked program, as programName!! throws
     * otherwise.
     */
    override fun loadLocations() {
        super.loadLocations()

        subframeProgressLocation = GLES20.glGetUniformLocation(programName!![0], "subframe1Progress")
        morphPart1Location = GLES20.glGetAttribLocation(programName!![0], "aVertexCoord1")

        for (light in 0 until lightCount) {
            colorLocations[light] = GLES20.glGetUniformLocation(
                programName!![0],
                "vertexSpotLight_RGBA$light"
            )
            xyzDistLocations[light] = GLES20.glGetUniformLocation(
                programName!![0],
                "vertexSpotLight_xyzDist$light"
            )
        }

        GLES20.glGetUniformLocation(
            programName!![0], "vertexSpotLight_RGBA0"
        )

        GLES20.glGetUniformLocation(
            programName!![0], "vertexSpotLight_xyzDist0"
        )

        normalLocation0 = GLES20.glGetAttribLocation(programName!![0], "aNormal0")
        normalLocation1 = GLES20.glGetAttribLocation(programName!![0], "aNormal1")

    }

    override fun getFragmentSource(): String {
        return fragmentShader
    }

    override fun getVertexSource(): String {
        return vertexShader
    }


    val vertexShader: String
    val fragmentShader: String


    /**
     * Positions and normals blend as a + (b - a) * subframe1Progress: with progress 0.25, an x
     * going from 2 to 6 gives 3. The blended normal goes through neither normalizing nor the model
     * matrix, and the node colour is scaled by its x before the light's rgb is added.
     */
    init {
        // getLighting falls off linearly with distance and reaches zero at xyz_dist.w, and scales
        // by the cosine between the normal and the way to the light. For example, w = 10 and
        // distance 4 give 0.6 on a vertex that faces the light, before scaling by color.w. Like
        // SpotLightShader's, the light adds its rgb times that to the shaded node colour.
        vertexShader = "precision highp float;\n" +
                "\n" +
                "            attribute  vec4 aVertexCoord0;\n" +
                "            attribute  vec4 aVertexCoord1;\n" +
                "            attribute lowp vec3 aNormal0;\n" +
                "            attribute lowp vec3 aNormal1;\n" +
                "            attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " uniform  mat4 u_VPM;\n" +
                (0 until 1).joinToString("") {
                    "uniform lowp vec4 vertexSpotLight_RGBA$it;\n" +
                            "    uniform lowp vec4 vertexSpotLight_xyzDist$it;\n" +
                            "//                   xyz + Distance\n" +
                            "lowp float getLighting(lowp vec4 xyz_dist, lowp vec4 color, lowp vec3 vertexLightCoord, lowp vec3 normal){\n" +
                            "\n" +
                            "lowp vec3 VP = vertexLightCoord - xyz_dist.xyz;\n" +
                            "lowp float l = length(VP);\n" +
                            "\n" +
                            "lowp float length_VP = l/xyz_dist.w;\n" +
                            "VP = VP/l;\n" +
                            "\n" +
                            "lowp float Lighting = max(0.0, 1.0 - length_VP) * color.w * max(0.0, dot(normal, -VP));\n" +
                            "\n" +
                            "return Lighting;\n" +
                            "     }\n"
                } +
                " uniform lowp vec4 u_NodeColor;\n" +
                " uniform lowp float subframe1Progress;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                "void main(){\n" +
                "\n" +
                "  vec4 vertexPosition=aVertexCoord0;\n" +
                "vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\n" +
                "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                " lowp vec3 normal=aNormal0;\n" +
                "normal+=(aNormal1-normal)*subframe1Progress;\n" +
                " lowp vec4 vertexColor=u_NodeColor;\n" +
                "vertexColor.rgb*=normal.x;\n" +
                (0 until 1).joinToString("") {
                    "vertexColor.rgb += vertexSpotLight_RGBA$it.rgb * getLighting(vertexSpotLight_xyzDist$it, vertexSpotLight_RGBA$it, vertexPosition.xyz, normal);\n"
                } +
                "vVertexColor=vertexColor;\n" +
                "v_TexCoordinate0=aTextureCoord0;\n" +
                "gl_Position = u_VPM*vertexPosition;\n" +
                "}\n"

        // Each pixel is the texel times the interpolated vertex colour, as in
        // AmbilightShaderProgram.
        fragmentShader = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "\n" +
                " uniform  sampler2D texture0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                "void main(){\n" +
                "\n" +
                " mediump vec2 textureCoordinate0=v_TexCoordinate0;\n" +
                "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
                "pixelColor*=vVertexColor;\n" +
                "gl_FragColor = pixelColor;\n" +
                "}\n"
    }

}
