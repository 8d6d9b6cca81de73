package app.text

/** Press listener of labels (kind 14): a press changes nothing. */
class StringProvider(val kind: Int) : (Any?) -> Any {
    override fun invoke(pressed: Any?): Any = Unit
}
