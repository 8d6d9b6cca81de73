package app.render

import app.icons.GraphicsFactory

/** Texture of a drawable, identified by its resource id, sample size and texture parameters. */
class BitmapKey(graphics: GraphicsFactory, val resId: Int, minFilter: Int, magFilter: Int,
                val sampleSize: Int, wrapS: Int, wrapT: Int) :
        AsyncBitmapSource(graphics, BitmapLoadTask(graphics,resId,sampleSize), minFilter, magFilter, wrapS,
            wrapT) {

    override fun toString(): String {
        if (null != cachedString) return cachedString!!
        // Built once and cached, so later changes to the filter or wrap values are not reflected.
        cachedString = "" + resId + minFilter + magFilter + sampleSize + wrapS + wrapT
        return cachedString!!
    }

    /**
     * The hash follows the cached string.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }



}
