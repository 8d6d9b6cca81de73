// Stand-in for a text-view helper internal of an Android support library; no job of the game
// reaches it.
package widget

import android.graphics.Typeface

class TextHelper {
    @JvmField var asyncFontPending = false
    @JvmField var fontTypeface: Typeface? = null
    @JvmField val style = 0
}
