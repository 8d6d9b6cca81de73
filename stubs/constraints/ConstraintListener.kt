// Stand-in for a work scheduler (WorkManager-style) internal; no job of the game reaches it.
package constraints

class ConstraintListener {
    @JvmField var currentValue: Any? = null
    @JvmField val callback: Any? = null
    fun updateCallback(callback: Any?, currentValue: Any?) {}
}
