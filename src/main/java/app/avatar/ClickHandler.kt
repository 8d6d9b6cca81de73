/*
 * When invoked, it stores the chosen index in the slot's one-element output array, saves that
 * index in the activity's settings under the slot key, then lays out every listener of every slot
 * on the board again.
 */
package app.avatar

import app.render.CarouselItem
import app.render.PaletteSlot

/**
 * A carousel choice once bought: sets [index] as the slot's choice, saves it under the slot's key
 * and lays out every item again (bought and affordable colours change). kind 1 = a model
 * selector, 0 = the fabric selector.
 */
class ClickHandler(val item: CarouselItem, val editor: AvatarEditor, val slot: PaletteSlot, val index: Int, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        slot.outIndices[0] = index
        editor.myRenderer.activity.settings().putValue(index, slot.key)
        for (s in slot.board.slots) for (i in s.listeners) i.layout()
        return Unit
    }
}
