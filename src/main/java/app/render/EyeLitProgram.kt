/*
 * Extends NodeColorShader with a camera-position uniform, a distance uniform and a normal
 * attribute, each step running after the parent's. Locations are looked up once per linked
 * program. Uniforms are pushed when the program becomes current, with the position taken from the
 * transform's position values.
 */
package app.render

import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1fv
import android.opengl.GLES20.glUniform3fv
import app.camera.ViewProjectionControl

abstract class EyeLitProgram(myRenderer: GameRenderer, val pelenaDistance: FloatArray) : NodeColorShader(myRenderer) {
	var eyePosHandle: Int = -1
	var pelenaDistHandle: Int = -1
	var normalHandle: Int = -1
	override fun setUniforms(viewProjectionControl: ViewProjectionControl) {
		(super.setUniforms(viewProjectionControl))
		glUniform3fv(eyePosHandle, 1, (viewProjectionControl.transform as TransformState).position.values, 0)
		// Reads pelenaDistance[0] at call time, so writes to the shared array take effect on the
		// next program switch.
		glUniform1fv(pelenaDistHandle, 1, pelenaDistance, 0)
	}

	override fun loadLocations() {
		super.loadLocations()
		eyePosHandle = glGetUniformLocation(programIds!!.get(0), "u_eyePos")
		pelenaDistHandle = glGetUniformLocation(programIds!!.get(0), "pelenaDist")
		normalHandle = glGetAttribLocation(programIds!!.get(0), "aNormal0")
	}

	/**
	 * Final, so subclasses cannot skip binding normals after the parent's part binding.
	 */
	final override fun bindPart(buffer: Mesh) {
		super.bindPart(buffer)
		buffer.bindNormals(this, normalHandle)
	}
}
