package app.render;

import app.texture.TextureBase;

public final class IndexArrayProvider extends TextureBase {
    public final OffscreenRenderNode node;

    public IndexArrayProvider(OffscreenRenderNode node) {
        super();
        this.node = node;
    }

    @Override
    public final int[] create() {
        // Each call asks node again; the array is not cached here.
        return this.node.generateTextureId();
    }
}
