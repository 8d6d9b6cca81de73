/*
 * All three fields start null, so any read before the level renderer fills them must handle null.
 */
package game

import app.render.AbstractGlTexture
import app.render.ShaderProgram
import java.util.Random

/** Set up by the level renderer: the splash particle texture, the program drawing it, a random source. */
class SplashEmitter {
    var resource: AbstractGlTexture? = null
    var target: ShaderProgram? = null
    var context: Random? = null
}
