package observable

import com.inmobi.media.I9

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Dead simple observable property.
 *
 * Subclasses implement [afterChange] and may veto changes in [beforeChange].
 */
abstract class ObservableProperty(
    initialValue: I9?
) : ReadWriteProperty<Any?, Any?> {
    /**
     * Current property value.
     */
    private var value: Any? = initialValue

    /**
     * Called before value change.
     * @return True if value change should be performed.
     */
    open fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean = true

    /**
     * Called after value change.
     */
    abstract fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val oldValue = this.value
        val newValue = value

        // A vetoed change leaves the value as it was, and afterChange is not called.
        if (!beforeChange(property, oldValue, newValue)) {
            return
        }

        // The value is stored before afterChange runs, so a read from inside the callback already
        // sees newValue.
        this.value = newValue

        afterChange(property, oldValue, newValue)
    }

    override fun toString(): String = "ObservableProperty(value=$value)"
}
