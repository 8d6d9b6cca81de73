/*
 * Copies a VertexBuffer's client-side arrays into GL buffer objects. create fills slot 0 with
 * positions, and slots 1 and 2 with normals and texture coordinates when the source has them. The
 * bind methods point a shader attribute at offset 0 of the matching buffer.
 */
package app.render

import android.opengl.GLES20.*
import java.nio.FloatBuffer

class VboBuffer(val source: VertexBuffer) : Mesh() {
    init {
        vertexCount = source.vertexCount
        hasNormals = source.hasNormals
        hasTexCoords = source.hasTexCoords
    }


    public override fun create(): IntArray? {

        val i = 0
        @Suppress("NAME_SHADOWING") var ids = IntArray(3)

        glGenBuffers(1, ids, i)
        uploadBuffer(ids, source.mVertexCoords, i)

        // VBO normal data.
        if (hasNormals) {
            glGenBuffers(1, ids, 1)
            uploadBuffer(ids, source.normals!!, 1)
        }

        // VBO texture coords data.
        if (hasTexCoords) {
            glGenBuffers(1, ids, 2)
            uploadBuffer(ids, source.texCoords!!, 2)
        }
        return ids
    }


    /**
     * The attribute pointer records the buffer bound when it is set, so unbinding afterwards still
     * leaves the attribute reading from that buffer. Normals are three tightly packed floats each.
     */
    override fun bindNormals(program: ShaderProgram, shaderHandle: Int) {
        val handle = acquire()!!
        glBindBuffer(GL_ARRAY_BUFFER, handle[1])

        program.enableAttrib(shaderHandle)
        glVertexAttribPointer(shaderHandle, 3, GL_FLOAT, false, 0, 0)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
    }

    override fun bindTextureCoords(program: ShaderProgram, shaderHandle: Int) {
        val handle = acquire()!!
        glBindBuffer(GL_ARRAY_BUFFER, handle[2])

        program.enableAttrib(shaderHandle)
        // Texture coordinates are two floats per vertex, with stride 0 meaning tightly packed.
        glVertexAttribPointer(shaderHandle, 2, GL_FLOAT, false, 0, 0)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
    }

    override fun bindVertices(program: ShaderProgram, shaderHandle: Int) {
        val handle = acquire()!!
        glBindBuffer(GL_ARRAY_BUFFER, handle[0])

        program.enableAttrib(shaderHandle)
        glVertexAttribPointer(shaderHandle, 3, GL_FLOAT, false, 0, 0)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
    }

    companion object {
        /**
         * Copies floatBuffer to a gl buffer object.
         */
        fun uploadBuffer(handles: IntArray, floatBuffer: FloatBuffer, handleIndex: Int) {
            val elementSize = 4
            // glBufferData reads from the buffer's position, which filling left at the end.
            floatBuffer.position(0)
            glBindBuffer(GL_ARRAY_BUFFER, handles[handleIndex])
            glBufferData(
                GL_ARRAY_BUFFER,
                elementSize * floatBuffer.capacity(),
                floatBuffer,
                GL_STATIC_DRAW
            )

            glBindBuffer(GL_ARRAY_BUFFER, 0)
        }
    }

}
