/*
 * Turns GLSL source into a compiled shader object on the calling GL thread; callers get a nonzero
 * name to attach and link, or 0 on any failure.
 */
package app.render

import android.opengl.GLES20.*

/** Shader compiling for the game's programs. */
object ShaderCompiler {
    /** Compiles [source] as a shader of [type]; a failed compile is printed, deleted and gives 0. */
    @JvmStatic
    fun compile(type: Int, source: String): Int {
        val shader = glCreateShader(type)
        // A 0 here means GL made no shader object, so there is nothing to delete.
        if (shader == 0) return 0
        glShaderSource(shader, source)
        glCompileShader(shader)
        val status = IntArray(1)
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            println("Error compiling shader: " + glGetShaderInfoLog(shader))
            glDeleteShader(shader)
            return 0
        }
        return shader
    }
}
