/*
 * Draws keyframe-animated nodes by blending two vertex sets in the shader. aVertexCoord1 comes
 * from the mesh at node.frame1, bound here, and node.progress sets the blend. It keeps the eye
 * position, fade distance and normal inputs of EyeLitProgram and caches the last bound second mesh
 * so it is not rebound needlessly.
 */
package app.render

import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1f
import app.camera.ViewProjectionControl

class SubframeProgram(myRenderer: GameRenderer, pelenaDistance: FloatArray) : EyeLitProgram(myRenderer, pelenaDistance) {
	var subframeHandle: Int = -1
	var vertexCoord1Handle: Int = -1
	/**
	 * Position is coord0 + (coord1 - coord0) * progress, so x going from 0 to 4 at progress 0.25
	 * gives 1. Brightness is scaled by the normal's x. Alpha stays full up to pelenaDist from the
	 * eye and fades to zero at 1.1 times that distance: with pelenaDist 10, a distance of 10.5
	 * gives 1 - 0.5/1 = 0.5.
	 */
	val vertexShaderSource4 = ("precision highp float;\n"
			+ "\n"
			+ "            attribute  vec4 aVertexCoord0;\n"
			+ "            attribute  vec4 aVertexCoord1;\n"
			+ "            attribute lowp vec3 aNormal0;\n"
			+ "            attribute mediump vec2 aTextureCoord0;\n"
			+ " uniform  mat4 u_modelMatrix;\n"
			+ " uniform  mat4 u_VPM;\n"
			+ " uniform lowp vec4 u_NodeColor;\n"
			+ " uniform  vec3 u_eyePos;\n"
			+ " uniform  float pelenaDist;\n"
			+ " uniform lowp float subframe1Progress;\n"
			+ " varying  vec2 v_TexCoordinate0;\n"
			+ " varying lowp vec4 vVertexColor;\n"
			+ "void main(){\n"
			+ "\n"
			+ "  vec4 vertexPosition=aVertexCoord0;\n"
			+ "vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\n"
			+ "vertexPosition=u_modelMatrix*vertexPosition;\n"
			+ " lowp vec3 normal=aNormal0;\n"
			+ " lowp vec4 vertexColor=u_NodeColor;\n"
			+ "vertexColor.rgb*=normal.x;\n"
			+ " \n"
			+ "vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n"
			+ "v_TexCoordinate0=aTextureCoord0;\n"
			+ "vVertexColor=vertexColor;\n"
			+ "gl_Position = u_VPM*vertexPosition;\n"
			+ "}\n")
	/**
	 * Multiplies the texture colour by the interpolated vertex colour.
	 */
	val fragmentShaderSource4 = ("#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
			+ "precision highp float;\n"
			+ "#else\n"
			+ "precision mediump float;\n"
			+ "#endif\n"
			+ "\n"
			+ " uniform  sampler2D texture0;\n"
			+ " varying  vec2 v_TexCoordinate0;\n"
			+ " varying lowp vec4 vVertexColor;\n"
			+ "void main(){\n"
			+ "\n"
			+ " mediump vec2 textureCoordinate0=v_TexCoordinate0;\n"
			+ "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n"
			+ "pixelColor*=vVertexColor;\n"
			+ "gl_FragColor = pixelColor;\n"
			+ "}\n")

	override fun getVertexSource(): String {
		return this.vertexShaderSource4
	}

	override fun getFragmentSource(): String {
		return this.fragmentShaderSource4
	}

	var boundBuffer: Mesh? = null
	override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
		(super.setUniforms(viewProjectionControl))
		// Cleared on each program switch, because another program may have used the attribute
		// slot; this forces prepareNode to rebind.
		boundBuffer = null
	}

	override fun prepareNode(node: SceneNode): Int? {
		glUniform1f(subframeHandle, node.progress)
		var frames = node.model.frames
		// getOrNull means a frame1 outside the frames list gives null, and the node is skipped.
		var buffer = (frames.getOrNull(node.frame1) as Mesh?)
		if (buffer != null) {
			// Consecutive nodes that share the same second mesh bind it only once.
			if (boundBuffer != buffer) {
				buffer.bindVertices(this, vertexCoord1Handle)
				boundBuffer = buffer
			}
			return (super.prepareNode(node))
		}
		return null
	}

	override fun loadLocations() {
		super.loadLocations()
		subframeHandle = glGetUniformLocation(programIds!!.get(0), "subframe1Progress")
		vertexCoord1Handle = glGetAttribLocation(programIds!!.get(0), "aVertexCoord1")
	}
}
