/*
 * context is set first, and SparkleGroup reads it during its own construction.
 */
package game

/** The horizon billboard ([target]) and the sparkles of taken bonuses ([resource]) of a level renderer. */
class HorizonEffects(val context: GameRenderer) {
    val target = DirectionArrow(context)
    val resource = SparkleGroup(this)
}
