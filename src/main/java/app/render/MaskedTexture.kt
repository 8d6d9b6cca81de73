/*
 * Produces a GL texture showing the main texture drawn with a mask: one quad is rendered offscreen
 * through CachedBitmapTexture and the resulting bitmap is uploaded. create builds the offscreen
 * renderer once both inputs have GL ids. It then takes the bitmap from memory or the storage
 * cache, or else requests a render and returns null for now. release frees both this texture and
 * the offscreen one, so the next create starts over.
 */
package app.render

import android.opengl.GLES20
import app.icons.GraphicsFactory

class MaskedTexture(
    val owner: GraphicsFactory,
    val mainTexture: AbstractGlTexture,
    val maskTexture: AbstractGlTexture
) : AbstractGlTexture(
    owner,
    GLES20.GL_LINEAR,
    GLES20.GL_LINEAR,
    GLES20.GL_REPEAT,
    GLES20.GL_REPEAT
) {

    var cachedTexture: CachedBitmapTexture? = null

    override fun create(): IntArray? {
        // Built only once both inputs have GL ids, because the quad samples them; until then
        // create returns null.
        if (cachedTexture == null
            && mainTexture.textureId != null
            && maskTexture.textureId != null
        ) {
            val width = mainTexture.width
            val height = mainTexture.height
            // The offscreen target copies the main texture's size, e.g. a 256x128 main texture
            // gives a 256x128 result.
            this.width = width
            this@MaskedTexture.height = height

            val texturedToMaskNode = SceneNode(
                (owner.renderer as GameRenderer).quadModel, mainTexture,
                0f,
                0f, 0f,  2f, -2f, 2f, 0f
            )
            val dd = arrayOf(maskTexture)
            if (texturedToMaskNode.properties == null)
                texturedToMaskNode.properties = HashMap<PropertyKey, Any>()
            // The mask reaches the draw as an extra texture on the node rather than as the node's
            // own texture.
            texturedToMaskNode.properties!![PropertyKey.ExtraTextures] = dd
            val nodes: Array<SceneNode> = arrayOf(texturedToMaskNode)
            val nodesList: ArrayList<SceneNode> = arrayListOf(*nodes)
            val background = (owner.renderer as GameRenderer).defaultProgram
            // Clears to fully transparent black, with all four colour components at 0.
            val n = CachedBitmapTexture(
                owner, nodesList, background,
                floatArrayOf(0f, 0f, 0f, 0f),
                minFilter, magFilter, this@MaskedTexture.width, this@MaskedTexture.height, wrapS, wrapT
            )
            cachedTexture = n
        }
        val n2 = cachedTexture
        if (n2 != null) {
            val cacheName = n2.cacheFileName
            val current = n2.bitmap
            // A recycled bitmap can't be uploaded, so it is dropped and then reloaded or rendered
            // again.
            if (current != null && current.isRecycled) {
                n2.bitmap = null
            }
            if (n2.bitmap == null) {
                // try the copy saved in storage before rendering again
                val loaded = n2.factory.app.bitmapCache().load(n2.renderWidth, n2.renderHeight, cacheName)
                n2.bitmap = loaded
                if (loaded != null) {
                    n2.loadedFromStorage = true
                }
                println("TTT _bitmap load fromStorage = $cacheName = $loaded ")
            }
            val bitmap = n2.bitmap
            if (bitmap == null) {
                // With no bitmap yet, a render tagged with the current thread id is requested and
                // null is returned; a later create can upload the rendered bitmap.
                n2.requestRender(Thread.currentThread().id)
            }
            if (bitmap != null) {
                return uploadBitmap(bitmap, true)
            }
        }
        return null
    }

    override fun release() {
        super.release()
        // Clearing the reference makes the next create rebuild the offscreen renderer from
        // scratch.
        cachedTexture?.release()
        cachedTexture = null
    }

    override fun toString(): String {
        // The key joins both textures' strings with the filter and wrap values and is cached after
        // the first call.
        cachedString?.let { return it }
        val string =
            StringBuilder("textureMain=$mainTexture").append("mask=$maskTexture  ").append(minFilter)
                .append(magFilter)
                .append(wrapS)
                .append(wrapT)
                .toString()
        cachedString = string
        return string
    }

}
