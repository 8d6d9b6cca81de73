/*
 * A slot registers itself in its board's slots on construction. After the caller has added the
 * carousel items, it calls updateIndex, which copies the saved choice from settings under key into
 * the shared outIndices array. Whoever holds that array reads the chosen index from element 0.
 */
package app.render

import app.graphics.Board

/**
 * One wardrobe slot of the dress editor: its carousel items ([listeners]), the chosen index in
 * outIndices[0], saved under [key], and the look of its tab and list. Joins [board]'s slots.
 */
open class PaletteSlot(@JvmField val outIndices: IntArray, @JvmField val key: String, @JvmField val board: Board) {
    @JvmField val listeners = ArrayList<CarouselItem>()
    /** Width of the item column at the right edge while this slot is selected. */
    var threshold = 0f
    /** True: all items share the column; false: they scroll, [progress]/columns high each. */
    var visible = false
    /** True: items are chosen freely; false: they are bought with stars. */
    @JvmField var active = false
    var label = ""
    /** Item alpha, 0..1. */
    var progress = 1f
    /** Scroll offset of the item list. */
    var fadeAmount = 0f
    /** Toast for an item that costs more stars than are left; "10" stands for the missing count. */
    @JvmField var message = "Need 10 more stars"

    val screen get() = board

    init {
        // Runs after this class's fields are set, but a subclass's fields are not yet set when the
        // board receives this.
        board.slots.add(this)
    }

    /** Loads the saved choice into outIndices[0]; call once every item is added. */
    fun updateIndex() {
        // With no saved value, whatever outIndices[0] already holds stays as the default.
        outIndices[0] = board.scene.app.settings().getIntOrNull(key) ?: outIndices[0]
    }
}
