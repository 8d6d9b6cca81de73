package app.render;

import app.texture.TextureBase;

/**
 * Subclasses handle press, drag and release, each given the shader program and a key.
 */
public abstract class AbstractInputHandler extends TextureBase {
    public boolean flagA;
    public boolean flagB;
    public int level;

    public abstract void onPress(ShaderProgram program, int key);

    public abstract void onDrag(ShaderProgram program, int key);

    public abstract void onRelease(ShaderProgram program, int key);
}
