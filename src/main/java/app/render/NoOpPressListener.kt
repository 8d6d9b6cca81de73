/*
 * Ignores its argument and returns Unit, for labels that take presses.
 */
package app.render

/** Press listener of labels: a press changes nothing. */
class NoOpPressListener : (Any?) -> Any {
    override fun invoke(pressed: Any?): Any = Unit
}
