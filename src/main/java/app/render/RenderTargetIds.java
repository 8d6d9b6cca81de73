/*
 * A texture record for an offscreen node; create passes on whatever ids the node's
 * generateTextureId returns.
 */
package app.render;

import app.texture.TextureBase;

/** An offscreen node's colour texture, framebuffer and depth renderbuffer names, per GL thread. */
public final class RenderTargetIds extends TextureBase {
    public final OffscreenRenderNode node;

    public RenderTargetIds(OffscreenRenderNode node) {
        super();
        this.node = node;
    }

    @Override
    public final int[] create() {
        // Each call asks node again; the array is not cached here.
        return this.node.generateTextureId();
    }
}
