/*
 * The companion aliases are the same instances as the enum constants, so comparing by either name
 * agrees. Renaming a constant changes its stored text.
 */
package app.render

/** How the girl is steered; the names are the text stored under "controlType". */
enum class ControlType { buttons, buttonsAndSwipes, swipes, taptap, gravity;

    /** The touch dispatch's names for the same types. */
    companion object {
        @JvmField val SWIPE = buttonsAndSwipes
        @JvmField val SLIDE = swipes
        @JvmField val MOMENTUM = gravity
        @JvmField val TAPHOLD = buttons
        @JvmField val REORIENT = taptap
    }
}
