/*
 * Abstract frame data for drawing: flags tell whether normals and texture coordinates exist, and
 * the bind methods attach each stream to a given attribute location.
 */
package app.render;

import app.texture.TextureBase;

/**
 * One frame of a mesh; subclasses bind its positions, texture coordinates and normals to a
 * program's attribute locations.
 */
public abstract class Mesh extends TextureBase {
    public boolean hasNormals;
    public boolean hasTexCoords;
    public int vertexCount;

    public abstract void bindNormals(ShaderProgram program, int location);

    public abstract void bindTextureCoords(ShaderProgram program, int location);

    public abstract void bindVertices(ShaderProgram program, int location);
}
