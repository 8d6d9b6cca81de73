package app.render

import app.textures.GraphicsFactory

/** Bitmap source identified by its size and texture parameters. */
class BitmapKey(graphics: GraphicsFactory, val width: Int, minFilter: Int, magFilter: Int,
                val height: Int, wrapS: Int, wrapT: Int) :
        AsyncBitmapSource(graphics, BitmapLoadTask(graphics,width,height), minFilter, magFilter, wrapS,
            wrapT) {

    override fun toString(): String {
        if (null != cachedString) return cachedString!!
        // Built once and cached, so later changes to the filter or wrap values are not reflected.
        cachedString = "" + width + minFilter + magFilter + height + wrapS + wrapT
        return cachedString!!
    }

    /**
     * The hash follows the cached string.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }



}
