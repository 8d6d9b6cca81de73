/*
 * Holds the shared state of the dress-up editor screen: slots, current selection, tints and toast
 * time. Both its mode-button tap and the back key lead to the menu.
 */
package app.graphics

import app.avatar.AvatarEditor
import app.render.GameScene
import app.render.GradientTile
import app.render.PaletteSlot
import app.render.Screen

/**
 * The dress-up editor screen: the wardrobe slots (each a tab and a column of carousel items), the
 * colour palette, and the two menu buttons. Builds the [AvatarEditor] that fills it.
 */
class Board(scene: GameScene) : Screen(scene) {
    @JvmField val slots = ArrayList<PaletteSlot>()
    /** The slot whose tab is chosen; only its items, or its palette, show. */
    @JvmField var selected: PaletteSlot? = null
    val tiles = ArrayList<GradientTile>()
    /** Greatest height of a slot tab. */
    var spacing = 0.2f
    /** Tint of the chosen tab, the chosen swatch and the price of a bought item. */
    val selectedColor = floatArrayOf(0.2f, 0.6f, 1f, 0.8f)
    /** Tint of an item that costs more stars than are left. */
    val idleColor = floatArrayOf(0.3f, 0.3f, 0.3f, 0.8f)
    /** Time of the last "need more stars" toast, in ms. */
    @JvmField var lastToastTime = 0L
    val editor: AvatarEditor

    init {
        MenuButton(this, 1)
        MenuButton(this, 0)
        // Built last, after both menu buttons, and handed this board while its init is still
        // running.
        editor = AvatarEditor(scene.engine, this)
    }

    /** Tap on the mode button: back to the menu. */
    fun onTap() {
        scene.nextScreen = scene.menu
    }

    /**
     * Back simply calls onTap, so both paths set the same next screen.
     */
    override fun onBack() = onTap()
}
