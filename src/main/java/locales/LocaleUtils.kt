/*
 * Returns the first locale in the list's preference order.
 */
package locales

import android.os.LocaleList
import java.util.Locale

/** Locale helpers (API 24+). */
object LocaleUtils {
    fun first(list: LocaleList): Locale = list[0]
}
