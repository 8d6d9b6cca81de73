/*
 * Holds vertex positions in direct native-order float buffers, plus normals and texture
 * coordinates when the mesh has them; MeshLoader.fill fills them. create makes no GL objects. Each
 * bind method rewinds its buffer and passes it straight to glVertexAttribPointer. VboBuffer reads
 * these buffers to upload them.
 */
package app.render

import android.opengl.GLES20.*
import app.mesh.MeshLoader
import app.model.MeshData
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Vertex attributes (positions, optional normals and texture coordinates) held in client-side buffers.
 */
class VertexBuffer constructor() : Mesh() {

    constructor(mesh: MeshData) : this() {
        // Three floats per vertex: 36 vertex floats give 12 vertices and a 144-byte position
        // buffer. Texture coordinates take 2 floats each, so 96 bytes.
        vertexCount = mesh.getVertices().size / 3
        hasNormals = mesh.normals.size != 0
        hasTexCoords = mesh.texCoords.size != 0
        mVertexCoords = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        try {
            if (hasNormals) {
                normals = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer()

            }
            if (hasTexCoords) {
                texCoords = ByteBuffer.allocateDirect(
                    vertexCount * 2 * 4
                ).order(ByteOrder.nativeOrder()).asFloatBuffer()

            }
            MeshLoader.fill(mesh, this)
        } catch (e: Throwable) {
            // A failure while allocating or filling is only printed, leaving the mesh with
            // whatever buffers were already set.
            e.printStackTrace()
        }
    }


    lateinit var mVertexCoords: FloatBuffer
    var normals: FloatBuffer? = null
    var texCoords: FloatBuffer? = null
    public override fun create(): IntArray? {
        return null
    }

    override fun bindNormals(program: ShaderProgram, shaderHandle: Int) {
        // Rewound because glVertexAttribPointer reads from the buffer's current position.
        if (normals != null) normals!!.position(0)
        program.enableAttrib(shaderHandle)
        glVertexAttribPointer(shaderHandle, 3, GL_FLOAT, true, 0, normals)
    }

    override fun bindTextureCoords(program: ShaderProgram, shaderHandle: Int) {
        if (texCoords != null) texCoords!!.position(0)
        program.enableAttrib(shaderHandle)
        glVertexAttribPointer(shaderHandle, 2, GL_FLOAT, false, 0, texCoords)
    }

    override fun bindVertices(program: ShaderProgram, shaderHandle: Int) {
        mVertexCoords.position(0)
        program.enableAttrib(shaderHandle)
        glVertexAttribPointer(
            shaderHandle, 3, GL_FLOAT, false, 0, mVertexCoords
        )
    }


}
