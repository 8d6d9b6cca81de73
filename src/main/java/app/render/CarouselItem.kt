/*
 * An item sprite with a price in a PaletteSlot's scrolling list. On construction it joins
 * group.listeners and the scene's sprites and listeners, and restores its selected flag from a
 * saved setting. Its position in group.listeners drives layout. The slot's fadeAmount is the
 * shared scroll offset: onDrag changes it and lays out every item again. Drawing and hit testing
 * happen only while the scene's selected slot is this item's group.
 */
package app.render

import android.graphics.PointF
import app.graphics.Board
import app.dispatch.ActionCallback
import app.ui.UiCallback

class CarouselItem(
    val scene: Board,
    texture: AbstractGlTexture,
    val index: Int,
    paint: Board, @JvmField val group: PaletteSlot
) :
    BaseSprite(
        scene,
        paint.scene.engine
    ), DragListener {

    val itemCallback = UnlockLevelAction(this, index)
    val paintCallback = ShowMessageAction(paint, scene, this, index)
    val tapCallback = UiCallback(this, 21)
    override var listener: (Any?) -> Any? = ActionCallback(4, this, scene)

    @JvmField var selected = false
    /** Runs after the item is bought or taken: the choice is set and saved. */
    var onSelected: (() -> Any)? = null
    /** The price in stars. */
    @JvmField val stars = index

    init {
        attach()
        addTextureFlagged(texture, true)
        group.listeners.add(this)
        // The key uses the item's list position, so this must follow group.listeners.add. For
        // example, with index 3 and a stored "<key> spended 2" of 5, the item starts selected.
        selected = paint.scene.engine.app.getSettings().getInt("${group.key} spended ${group.listeners.indexOf(this)}") >= index

        if (!group.active)
            addTextureFlagged(paint.scene.engine.resources.textTexture(index.toString(), paint.scene.engine.fontSize * 4), true)
        scene.sprites.add(this)
        scene.listeners.add(this)
    }

    private fun paintStyleOk(): Boolean {
        val paintStyle = renderer.app.remainingScore()
        return paintStyle >= index

    }

    override fun onTap() {
        tapCallback.invoke()

    }

    override fun flush() {
        if (scene.selected != group) return
        // Skip items scrolled out of view
        if (x < -height / 2 || x > height / 2 + 1) return
        super.flush()
    }

    override fun layout() {
        val board = group.board
        if (!group.active) {
            if (selected) {
                textures[3].setColor(board.selectedColor)
            } else {
                // An unselected item is tinted half-transparent green when remainingScore() covers
                // its price in index, and red otherwise.
                textures[3].color = if (paintStyleOk())
                    floatArrayOf(0f, 1f, 0f, 0.5f)
                else floatArrayOf(1f, 0f, 0f, 0.5f)
            }
        }
        val h = group.progress
        this.alpha = group.progress
        if (group.visible) {
            // With four items in a visible slot, each is 0.25 long and the second sits at 0.25 +
            // 0.125 = 0.375. Otherwise the length is progress divided by the activity's columns,
            // and fadeAmount shifts the whole list.
            height =
                1f / group.listeners.size
            x =
                height * group.listeners.indexOf(this) + height / 2

        } else {
            height =
                h / board.scene.engine.activity.columns
            x =
                height * group.listeners.indexOf(this) + height / 2 + group.fadeAmount
        }
        // The items run down the right edge: the position along the list goes to y, and the
        // column is the slot's threshold wide.
        y = x
        width = group.threshold
        x = 1 - width / 2
        // progress 1 gives scale 0.5; progress 0 gives 1.
        scale = 1 - alpha / 2


        listener.invoke(false)
        super.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        if (scene.selected != group) return false
        return super.hitTest(x, y)

    }

    override fun onDrag(dx: Float, dy: Float, pos: PointF, downTime: Long) {
        if (!group.visible && scene.selected === group && hitTest(pos.x, pos.y)
        ) {
            group.fadeAmount += dy
            // fadeAmount stays within [1 - count × height, 0]; for example, 8 items of height 0.25
            // can scroll down to -1. listeners[0] exists because every item adds itself in init,
            // and layout gives all items one height.
            var bottomLimit =
                -group.listeners.size * ((group.listeners[0] as CarouselItem).height ) + 1
            if (group.fadeAmount < bottomLimit)
                group.fadeAmount = bottomLimit
            if (group.fadeAmount > 0f)
                group.fadeAmount = 0f
            for (i in group.listeners)
                (i as CarouselItem).layout()
        }
    }

    /**
     * In an inactive slot, an item that is already selected passes whatever the score. In an
     * active slot, only the score counts.
     */
    fun hasEnoughSpace(): Boolean {
        return if (group.active)
            renderer.app.remainingScore() >= index

        else
            selected || renderer.app.remainingScore() >= index
    }

}
