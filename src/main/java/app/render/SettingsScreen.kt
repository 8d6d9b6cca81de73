/*
 * The frame is built as a field before init adds three more IconSprites and the list, so later
 * sprites can size themselves from it. saveState and onBack both clear pendingControlType and
 * switch to the menu. Only saveState copies a pending choice into controlType and settings.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Settings: a frame with the version label, the rows stacked in it (volume slider and wallpaper
 * button, added by StartupTask), the control-type list and the save button.
 */
class SettingsScreen(scene: GameScene) : Screen(scene) {
    /** Rows stacked in the frame, in construction order. */
    @JvmField val items: MutableList<BaseSprite> = CopyOnWriteArrayList()
    /** The frame whose geometry the other sprites follow. */
    @JvmField val frame = IconSprite(this, 1)
    // Another name the rows use for the frame.
    val volumeRow: IconSprite get() = frame
    /** Mark of the chosen control type. */
    @JvmField val title: AbstractGlTexture = scene.engine.resources.loadTexture(R.drawable.ic_done)
    @JvmField val list: SettingsList

    init {
        IconSprite(this, 2)
        IconSprite(this, 3)
        IconSprite(this, 0)
        list = SettingsList(this)
    }

    /** Commits and stores the chosen control type, then returns to the menu. */
    fun saveState() {
        val app = scene.app
        // With no pending choice it still returns to the menu and leaves controlType unchanged;
        // the stored value is the enum's name under "controlType".
        app.pendingControlType?.let {
            app.controlType = it
            app.settings().putValue(it.name, "controlType")
        }
        app.pendingControlType = null
        scene.nextScreen = scene.menu
    }

    /** Back leaves without saving. */
    override fun onBack() {
        scene.app.pendingControlType = null
        scene.nextScreen = scene.menu
    }
}
