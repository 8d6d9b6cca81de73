/*
 * Properties initialise in order, so the bonus effects, with their tile model from
 * R.raw.tile_lego, the R.drawable.y texture and an all-ones colour, are built before the finish
 * line effects.
 */
package game

import app.graphics.BonusEffects
import app.graphics.FinishLineEffects
import asd.kids_games.princess_7_zigzag_full.R
import app.graphics.RenderContext

/** Builds the level's bonus and finish layers; each adds itself to the renderer's layers. */
class BackgroundLayer(game: GameRenderer) {
    val bonusEffects = BonusEffects(
        RenderContext(
            game,
            app.render.Model3D(game.renderer, R.raw.tile_lego, 0.25f, game.lightSource),
            game.renderer.resources.loadTexture(R.drawable.y),
            floatArrayOf(1f, 1f, 1f, 1f)
        )
    )
    val finishLine = FinishLineEffects(game)
}
