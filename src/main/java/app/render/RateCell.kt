/*
 * Each cell reads its RateEntry once, at construction, to make its text texture. layout places it
 * inside rateB: fixed column fractions across, and rows speed high shifted by the scroller's
 * offset. flush hides cells whose centre lies outside the area. Both return early while rateB is
 * absent.
 */
package app.render

/**
 * One cell of a rates row: column 0 the place, 1 the player's name, 2 the score. It sits in the
 * list area at its row's offset from the scroll position and is drawn only inside that area.
 */
open class RateCell(
    @JvmField val scroller: PageScroller,
    renderer: GameRenderer,
    @JvmField val row: Int,
    @JvmField val column: Int = 0
) : BaseSprite(scroller.scene.host, renderer) {

    init {
        // row must index loadedLevelRates and hold a RateEntry, or construction throws.
        val info = scroller.loadedLevelRates[row] as RateEntry
        val value = when (column) {
            0 -> info.place.toString()
            1 -> info.title
            else -> info.score.toString()
        }
        addTextureFlagged(renderer.resources.textTexture(value), true)
    }

    override fun layout() {
        val area = scroller.scene.rateB ?: return
        // Column edges as fractions of the width: place 15 %, name 55 %, score 30 %; at width 0.8
        // the name is 0.44 wide.
        val left = floatArrayOf(0f, 0.15f, 0.7f, 1f)
        width = area.width * (left[column + 1] - left[column])
        height = scroller.speed
        x = area.x - area.width / 2 + area.width * left[column] + width / 2
        y = area.y - area.height / 2 + (row - scroller.offset) * scroller.speed + height / 2
        super.layout()
    }

    override fun flush() {
        val area = scroller.scene.rateB ?: return
        if (Math.abs(y - area.y) < area.height / 2) super.flush()
    }
}
