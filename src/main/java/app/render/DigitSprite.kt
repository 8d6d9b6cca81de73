/*
 * Draws a positive count as a row of digit quads inside one cell of a horizontal strip. layout
 * sizes the cell from renderer.sceneState, records count in lastCount and rebuilds digitQuads.
 * flush runs layout again whenever count has changed since then, and queues the digit quads after
 * the base entries. computeScaledSize sizes the digits so that all of them share one height.
 */
package app.render

import app.icons.GraphicsFactory

open class DigitSprite(
    layer: Screen,
    renderer: GameRenderer,
    texture: OffscreenRenderNode,
    @JvmField val index: Int
) : BaseSprite(layer, renderer) {

    /**
     * Indices 0-9 hold the digit textures and index 10 holds the slash; digitScales holds a
     * matching aspect value for each, all 1.0 here.
     */
    @JvmField val digitTextures = ArrayList<AbstractGlTexture>()
    @JvmField val digitScales = ArrayList<FloatArray>(10)
    @JvmField val digitQuads = ArrayList<SceneNode>()

    @JvmField var count = 0
    @JvmField var lastCount = 0
    @JvmField var mirrored = false
    @JvmField var onUpdate: () -> Any? = {}

    init {
        addDefaultTexture()
        addTextureFlagged(texture, true)
        // Sets the default entry's scale, which layout reads to shrink each digit to 80% of its
        // slot.
        textures.first().scale = 0.8f

        // Create digit textures
        if (digitTextures.isEmpty()) {
            for (i in 0 until 10) {
                val scale = floatArrayOf(1.0f)
                val digitTexture = GraphicsFactory.createText(renderer.resources, i.toString(), renderer.fontSize * 2, 60)
                digitTextures.add(digitTexture)
                digitScales.add(scale)
            }
            val slashScale = floatArrayOf(1.0f)
            val slashTexture = GraphicsFactory.createText(renderer.resources, "/", renderer.fontSize * 2, 60)
            digitTextures.add(slashTexture)
            digitScales.add(slashScale)
        }
    }

    final override fun onTap() {
        // Disable tap for this sprite
    }

    final override fun flush() {
        // A count of zero or below draws nothing, not even the base entries.
        if (count > 0) {
            super.flush()
            if (lastCount != count) {
                layout()
            }
            for (item in digitQuads) {
                renderer.frameActions.add(item)
            }
        }
    }

    final override fun layout() {
        updateSize()
        // onUpdate runs after the size is set and before the matrix is built.
        onUpdate.invoke()
        super.layout()
        lastCount = count

        val digits = ArrayList<Int>()
        // A negative count would fail in toInt on the '-' character; flush only reaches layout
        // when count > 0.
        val digitString = lastCount.toString()
        val digitChars = digitString.toCharArray()
        for (char in digitChars) {
            digits.add(char.toString().toInt())
        }
        digitQuads.clear()

        // 计算所有数字中高度最小值
        var minHeight = this.height
        for (digit in digits) {
            val scaledSize = computeScaledSize(
                width / digits.size * textures.first().scale,
                height * textures.first().scale,
                digitScales[digit][0]
            )
            if (scaledSize[1] < minHeight) {
                minHeight = scaledSize[1]
            }
        }

        // 绘制每个数字
        for (i in digits.indices) {
            val digit = digits[i]
            // Centers of equal slots: 3 digits with width 0.3 and x 0.5 give 0.4, 0.5 and 0.6.
            val xPos = x + width / digits.size * (0.5f - digits.size / 2f + i)

            val scaledSize = computeScaledSize(
                width / digits.size * textures.first().scale,
                textures.first().scale * minHeight,
                digitScales[digit][0]
            )

            digitQuads.add(
                SceneNode(
                    renderer.planeLayer,
                    digitTextures[digit],
                    (xPos * 2) - 1f,
                    -(y * 2) + 1f,
                    0f,
                    scaledSize[0] * 2,
                    scaledSize[1] * 2,
                    1f,
                    0f
                )
            )
        }
    }

    /**
     * Fits a box into maxWidth by maxHeight screen fractions using pixel sizes. On a 1080x1920
     * view, a 0.1 by 0.05 box with aspect 1 is 108x96 pixels; scaledWidth 0.0889 fits, so the
     * result (0.0889, 0.05) is 96 by 96 pixels.
     */
    fun computeScaledSize(maxWidth: Float, maxHeight: Float, aspect: Float): FloatArray {
        val pixelWidth = renderer.viewWidth * maxWidth
        val pixelHeight = renderer.viewHeight * maxHeight
        val inverseAspect = 1 / aspect
        var scaledWidth = aspect / (pixelWidth / pixelHeight) * maxWidth
        var scaledHeight: Float

        if (scaledWidth > maxWidth) {
            // 宽度太大，按比例缩小
            val factor = maxWidth / scaledWidth
            scaledHeight = maxHeight * factor
            scaledWidth *= factor
        } else {
            scaledHeight = maxHeight
        }

        // 如果高度比 maxHeight 大，按比例缩小
        if (scaledHeight > maxHeight) {
            val factor = maxHeight / scaledHeight
            scaledWidth *= factor
            scaledHeight *= factor
        }

        return floatArrayOf(scaledWidth * inverseAspect, scaledHeight)
    }

    open fun updateSize() {
        val manager = renderer.sceneState
        if (renderer.pixelScaleX > 1) {
            width = manager.ratioC
            height = manager.ratioA
        } else {
            width = manager.ratioD
            height = manager.ratioB
        }
        // Cells count from the left, or from the right when mirrored: width 0.2 and index 0 give
        // 0.1, or 0.9 when mirrored. y = height/2 puts the row against the top edge.
        x = if (mirrored) {
            1 - (width * index + width / 2)
        } else {
            width * index + width / 2
        }
        y = height / 2
    }
}
