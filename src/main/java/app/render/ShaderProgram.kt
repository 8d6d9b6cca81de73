/*
 * Base for GLES2 shader programs: subclasses supply the sources, uniform upload, attribute
 * locations and per-node preparation, and this class links, switches and draws. Construction
 * queues the program on renderer.pendingActions, and create() then compiles, links and records the
 * program id. renderer.listener names the program currently in use, so useProgram disables the old
 * program's attributes and uploads uniforms only when the program changes. draw calls useProgram,
 * then prepareNode to get a vertex count, then glDrawArrays.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLES20.glAttachShader
import android.opengl.GLES20.glCreateProgram
import android.opengl.GLES20.glDeleteProgram
import android.opengl.GLES20.glDisable
import android.opengl.GLES20.glDisableVertexAttribArray
import android.opengl.GLES20.glDrawArrays
import android.opengl.GLES20.glEnable
import android.opengl.GLES20.glEnableVertexAttribArray
import android.opengl.GLES20.glGetProgramiv
import android.opengl.GLES20.glLinkProgram
import android.opengl.GLES20.glUseProgram
import app.camera.ViewProjectionControl
import app.texture.TextureBase

abstract class ShaderProgram(val renderer: GameRenderer) : TextureBase() {
	/**
	 * Number of used slots in enabledAttribs; disableAttribs counts it back down to zero.
	 */
	var enabledAttribCount: Int = 0
	/** Name shown in logs. */
	var password: String? = null
	val programName get() = programIds
	val programId get() = programIds
	val programHandle get() = programIds
	/** This program's GL name as [id], set by create() on the current GL thread. */
	lateinit var programIds: IntArray
	val clearColor: FloatArray = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
	val shaderColor get() = clearColor
	/**
	 * 4 is GL_TRIANGLES.
	 */
	var drawMode: Int = 4
	/** The primitive drawn (drawMode); 0 is GL_POINTS. */
	var renderMode: Int
		get() = drawMode
		set(value) { drawMode = value }
	/**
	 * Holds at most 50 distinct attributes between disables.
	 */
	val enabledAttribs: IntArray = IntArray(50)
	abstract fun getVertexSource(): String

	abstract fun getFragmentSource(): String

	abstract fun setUniforms(viewProjectionControl: ViewProjectionControl)

	abstract fun prepareNode(node: SceneNode): Int?

	abstract fun loadLocations()

	override fun create(): IntArray {
		val vertexShaderHandle = ShaderCompiler.compile(GLES20.GL_VERTEX_SHADER, this.getVertexSource())
		val fragmentShaderHandle = ShaderCompiler.compile(GLES20.GL_FRAGMENT_SHADER, this.getFragmentSource())
		var programHandle = glCreateProgram()

		if (programHandle != 0) {
			glAttachShader(programHandle, vertexShaderHandle)
			glAttachShader(programHandle, fragmentShaderHandle)
			glLinkProgram(programHandle)
			val linkStatus = IntArray(1)
			glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0)
			var error: String? = null
			var linkedHandle: Int
			// On link failure the program is deleted before throwing, with the info log as the
			// message.
			if (linkStatus[0] == 0) {
				error = "Error creating program:" + GLES20.glGetProgramInfoLog(programHandle)
				println(error)
				glDeleteProgram(programHandle)
				linkedHandle = 0
			} else {
				linkedHandle = programHandle
			}
			programHandle = linkedHandle
			if (linkedHandle == 0) {
				throw RuntimeException(error)
			}
			glUseProgram(programHandle)
		}
		// loadLocations runs after programIds is set, because subclasses read programIds[0] for
		// their lookups.
		this.programIds = intArrayOf(programHandle)
		this.loadLocations()
		return this.programIds!!
	}

	init {
		this.renderer.pendingActions.add(this)
	}

	fun disableAttribs(myRenderer: GameRenderer) {
		// Disables attributes in reverse order of enabling and clears the renderer's current
		// program, so the next useProgram call does a full switch.
		while (this.enabledAttribCount > 0) {
			--this.enabledAttribCount
			glDisableVertexAttribArray(this.enabledAttribs[this.enabledAttribCount])
		}
		myRenderer.listener = null
	}

	fun draw(node: SceneNode, viewProjectionControl: ViewProjectionControl): Boolean {
		this.useProgram(viewProjectionControl)
		// A null count means this program cannot draw the node, and draw returns false without a
		// draw call.
		val vertexCount = this.prepareNode(node)
		if (vertexCount == null) {
			return false
		} else {
			val meshSize = (vertexCount as Int).toInt()
			// Culling is set for each node, because all programs share the GL state.
			if (node.model.doubleSided) {
				glDisable(GLES20.GL_CULL_FACE)
			} else {
				glEnable(GLES20.GL_CULL_FACE)
			}
			glDrawArrays(this.drawMode, 0, meshSize)
			return true
		}
	}

	fun enableAttrib(attrib: Int) {
		glEnableVertexAttribArray(attrib)
		var index = 0

		// glEnableVertexAttribArray runs on every call, but the attribute is recorded only once,
		// so a repeat does not take a second slot.
		while (index < this.enabledAttribCount) {
			if (this.enabledAttribs[index] == attrib) {
				return
			}
			index++
		}

		this.enabledAttribs[this.enabledAttribCount] = attrib
		++this.enabledAttribCount
	}

	fun useProgram(viewProjectionControl: ViewProjectionControl) {
		val renderer = this.renderer
		var currentListener = renderer.listener
		// If the same program is already current, uniforms are not uploaded again, so setUniforms
		// runs once per switch rather than once per node.
		if (currentListener !== this) {
			if (currentListener != null) {
				currentListener!!.disableAttribs(renderer)
			}
			val ids = this.acquire()!!
			glUseProgram(ids[0])
			this.setUniforms(viewProjectionControl)
			renderer.listener = this
		}
	}
}
