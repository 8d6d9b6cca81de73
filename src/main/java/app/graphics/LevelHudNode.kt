/*
 * One sprite class serves four HUD roles, chosen by the constructor and kept in mode: a direction
 * hint in a level (0), a toggle on a screen state that slides between two positions (1), a brush
 * marker on a palette slot (2), and a settings label (3, the else branches). owner holds whatever
 * the constructor received, and each mode's branch of flush, layout, onTap and hitTest casts it
 * back to that type, so mode and owner must always agree. flush decides whether and how the sprite
 * draws, layout places it relative to its owner, and only mode 1 reacts to taps.
 */
package app.graphics

import app.render.BaseSprite
import app.render.renderer
import app.render.gameScene
import app.render.textureFactory
import app.render.application
import app.render.aspectRatio
import app.render.anchor
import app.render.marker
import app.render.offset
import app.render.ControlType
import app.render.GameRenderer
import app.render.PaletteSlot
import app.render.ScreenSprite
import app.render.ScreenState
import app.render.SettingsList
import app.render.AbstractGlTexture
import asd.kids_games.princess_7_zigzag_full.R
import game.Level.Girl
import kotlin.math.abs
import kotlin.math.min

class LevelHudNode : BaseSprite {
    val owner: Any
    val mode : Int

    constructor(scene: LevelScene, renderer: GameRenderer, texture: AbstractGlTexture) : super(scene, renderer) {
        mode = 0
        owner = scene
        addTextureFlagged(texture,true)
        // Alpha is set to half here and never changed afterwards, because mode 0's flush writes
        // only red and blue.
        textures.first().color[3] = 0.5f
    }

    constructor (slot: PaletteSlot) : super(slot.screen, slot.screen.gameScene.renderer) {
        mode=2
        owner = slot
        addTextureFlagged(
            slot.board.scene.engine.resources.loadTexture(
                R.drawable.ui_brush_0,
            ),true)
    }

    constructor(screenState: ScreenState, renderer: GameRenderer) : super(screenState.host, renderer) {
        mode=1
        owner = screenState
        // Only this constructor calls attach, and it does so before the text texture is added.
        attach()
        addTextureFlagged(
            renderer.textureFactory.textureFromText(
                screenState.host.gameScene.renderer.application.getString(R.string.play_disabled),
                screenState.host.scene.engine.fontSize*2,
            ),true)
        textures.first().scale = 0.8f
    }

    constructor(settingsList: SettingsList) : super(settingsList.screen, settingsList.screen.gameScene.renderer) {
        mode=3
        owner = settingsList
        addTextureFlagged(
            settingsList.screen.gameScene.renderer.textureFactory.textureFromText(
                settingsList.screen.gameScene.renderer.application.getString(R.string.settings),
            ),true)
    }

    override fun onTap() {
        when(mode){
            1->{
                val sc = (owner as ScreenState)
                // Flips the target between 0 and 1 (0 gives 1, 1 gives 0). flush then animates
                // position toward the new value instead of jumping to it.
                sc.targetPosition=(1+sc.targetPosition)%2
                println("click position=" + sc.targetPosition)
            }
        }
    }

    override fun flush() {
        when(mode) {
            0->{
                val g = (owner as LevelScene).gameScene.application
                if (g.controlType == ControlType.buttons || g.controlType == ControlType.buttonsAndSwipes) {
                    val controller = g.gameEngine().girl as Girl
                    // Red and blue are set together, to 0 while the girl moves left and 1 while she
                    // moves right; green and alpha stay as they are.
                    if (!controller.movingRight) {
                        (textures[0] as ScreenSprite).color[2] = 0f
                        (textures[0] as ScreenSprite).color[0] = (textures[0] as ScreenSprite).color[2]
                    } else {
                        (textures[0] as ScreenSprite).color[2] = 1f
                        (textures[0] as ScreenSprite).color[0] = (textures[0] as ScreenSprite).color[2]
                    }
                    // Drawing happens only inside the control-type check, so under other control
                    // types the hint is hidden.
                    super.flush()
                }
            }
            1->{
                super.flush()
                (owner as ScreenState).apply {
                    // A pending refresh raises progress by one, capped at progress.max. It then
                    // refreshes the list, lays out the panel and clears the flag, so each request
                    // is handled once.
                    if(needsRefresh){
                        val progress = host.gameScene.application.progress()
                        progress.value = min(progress.max,1+host.gameScene.application.progress().value)
                        list.refresh()
                        panel.layout()
                        needsRefresh=false
                    }

                    // animatedPosition moves 0.1 per flush toward targetPosition and snaps to it
                    // once the gap is under 0.1. Going from 0 to 1 therefore takes about ten
                    // flushes.
                    if(abs(animatedPosition- targetPosition) < 0.1f){
                        animatedPosition = targetPosition
                    }
                    else{
                        if(targetPosition > animatedPosition) animatedPosition+=0.1f
                        else animatedPosition-=0.1f
                    }
                    // The list and panel are relaid out only when the position actually changed,
                    // so a settled toggle does no extra layout work.
                    if(position!=animatedPosition){
                        position=animatedPosition
                        list.refresh()
                        panel.layout()
                    }
                }
            }
             2 -> {
                 val slot = owner as PaletteSlot
                 // Only the marker of the slot the screen has selected is drawn; all other slots'
                 // markers stay hidden.
                 if (slot.screen.selected == slot) {
                     super.flush()
                 }
             }
            else->super.flush()
        }
    }


    override fun layout() {
        when (mode) {
            0 -> {
                x = 0.25f
                y = 0.8f

                // Width is negative here, the opposite sign of ButtonHintNode's 0.35 at x 0.75.
                // The heights match that class: 0.35 on wide screens, 1.0 on tall screens or when
                // there is no viewport.
                if ((renderer.viewport?.aspect() ?: 0f) > 1f) {
                    width = -0.35f
                    height = 0.35f
                } else {
                    width =-0.35f
                    height = 1.0f
                }

                super.layout()
            }
            1 -> {
                val state = owner as ScreenState
                // On wide screens y is half the sprite's height plus position times the list
                // container's height, so position 0 puts the sprite's centre at height/2.
                if(state.host.gameScene.renderer.aspectRatio() > 1f){
                    width = 0.2f
                    height=state.host.gameScene.wideRowHeight*0.7f
                    x = 0.5f
                    y=(height/2)+state.position*state.list.container.height
                }
                else {
                    x = 0.5f
                    // On tall screens y = 2·rowHeight·position + rowHeight/2. With rowHeight 0.1,
                    // position 0 gives 0.05 and position 1 gives 0.25.
                    y = 2f*state.host.gameScene.rowHeight*(state.position)+state.host.gameScene.rowHeight/2.0f

                    width=0.4f
                    height= state.host.gameScene.rowHeight
                }
                super.layout()
            }
            2 -> {
                val slot = owner as PaletteSlot
                val anchor = slot.anchor
                // The marker offset is a fraction of the anchor's size, measured from the point (x
                // − width/2, y − height/2). Example: anchor x 0.5, width 0.2 and offset 0.5 give x
                // 0.5. With no marker or offset, the sprite sits at that point.
                x = anchor.x - anchor.width/2.0f+(anchor.width)*(slot.marker?.offset?.get(0) ?: 0f)
                y = anchor.y - anchor.height/2.0f+anchor.height*(slot.marker?.offset?.get(1) ?: 0f)
                width = anchor.width*0.15f
                height = anchor.height*0.15f
                super.layout()
            }
            else->{
                val settingsList = owner as SettingsList
                // The label is 30% of the frame width wide, and its x is shifted left of centre by
                // a quarter of the frame width. Its height and y copy the settings list.
                width = (settingsList.screen.frame.width*0.3f)
                x=0.5f-(settingsList.screen.frame.width*0.25f)
                height = settingsList.height
                y=settingsList.y
                super.layout()
            }
        }
    }

    /**
     * The mode 0 hint never takes touches; every other mode uses the base hit test.
     */
    override fun hitTest(f: Float, f2: Float): Boolean {
        when (this.mode){
            0->{
                return false
            }
            else->{
                return super.hitTest(f,f2)
            }
        }
    }

}
