/*
 * A quad drawn on its parent sprite's renderer plane; the matrix choice is fixed at construction.
 * computeDrawSize fits this quad's text texture into the parent's on-screen box without stretching
 * it.
 */
package app.render

/**
 * One textured quad of a sprite, drawn on the renderer's plane. It shares the sprite's matrix
 * unless ownMatrix is set, in which case BaseSprite.layout fills its own.
 */
class ScreenSprite(
    @JvmField val parent: BaseSprite,
    texture: AbstractGlTexture?,
    @JvmField val ownMatrix: Boolean
) : SceneNode(parent.renderer.planeLayer, texture, if (ownMatrix) FloatArray(16) else parent.matrix) {
    @JvmField var scale = 1f

    /** Takes a copy, so later writes to either array leave the other alone. */
    @JvmName("copyColor")
    fun setColor(value: FloatArray) {
        color = value.copyOf()
    }

    /** Scale (x, y) that fits the text texture's aspect into the parent's pixel box, times scale. */
    fun computeDrawSize(): Pair<Float, Float> {
        val text = texture as TextTexture
        val boxAspect = parent.width * parent.renderer.getViewWidth() /
                (parent.height * parent.renderer.getViewHeight())
        val textAspect = text.widthFactor.toFloat()
        // A 0.5 × 0.1 box in a 1000 × 500 view has aspect 10: text aspect 4 gives (0.4 × scale,
        // scale), and text aspect 20 gives (scale, 0.5 × scale). The texture must be a TextTexture
        // or the cast throws.
        return if (textAspect > boxAspect) Pair(scale, scale * boxAspect / textAspect)
        else Pair(scale * textAspect / boxAspect, scale)
    }
}
