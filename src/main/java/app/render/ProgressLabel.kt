/*
 * Full-screen loading label made of a tinted backdrop texture and a text texture showing the
 * loading string with a percentage. setProgress only changes the text. flush later builds a new
 * text texture and swaps it in once it has a texture id, releasing the old one.
 */
package app.render

import app.icons.GraphicsFactory

class ProgressLabel(val owner: LoadingScreen) : BaseSprite(owner, owner.scene.engine) {
    var text = ""
    var lastText = ""
    var texture: AbstractGlTexture? = null
    init {
        addTexture(GraphicsFactory.imageTexture(renderer.resources, R.drawable.small_gradient_vertical, 0, 0, 62))
        (textures[0]).color = floatArrayOf(0f, 0f, 0f, 0.5f)
        setProgress( 0f)
        lastText = text
        addTextureFlagged(GraphicsFactory.textTexture(renderer.resources, lastText, 0, 62), true)
        (textures.last()).scale = 0.5f
    }
    override fun flush() {
        // Only one pending texture exists at a time; later text changes wait until it has been
        // swapped in.
        if(text != lastText && texture == null){ texture = GraphicsFactory.textTexture(renderer.resources, text, 0, 62)
            lastText = text }
        val pending = texture
        if(pending != null && pending.textureId != null) {
            textures.last().texture?.release()
            textures.last().texture = pending
            texture = null
        }
        super.flush()
    }
    override fun layout() { x = 0.5f; y = 0.5f
        width = 1f; height = 1f; super.layout()
    }
    /**
     * Progress 0.427 shows as 42%, because the percentage is truncated.
     */
    fun setProgress(progress: Float) { text =
        owner.scene.engine.activity.getString(
        R.string.loading) + " " + (progress * 100).toInt() + "%"
    }
}
