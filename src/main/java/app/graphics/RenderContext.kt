package app.graphics

import app.render.AbstractGlTexture
import app.render.Model3D
import game.GameRenderer

/** What a bonus layer draws with: the level renderer, the bonus model, its texture and tint. */
class RenderContext(val game: GameRenderer, val model: Model3D, val texture: AbstractGlTexture, val color: FloatArray)
