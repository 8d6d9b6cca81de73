package app.render;

import app.texture.TextureBase;

/**
 * One frame of a mesh; subclasses bind its positions, texture coordinates and normals to a
 * program's attribute locations.
 */
public abstract class AbstractInputHandler extends TextureBase {
    public boolean flagA;
    public boolean flagB;
    public int level;

    public abstract void onPress(ShaderProgram program, int key);

    public abstract void onDrag(ShaderProgram program, int key);

    public abstract void onRelease(ShaderProgram program, int key);
}
