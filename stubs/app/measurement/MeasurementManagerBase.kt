// Stand-in for a third-party measurement futures base class; no job of the game reaches it.
package app.measurement

import android.net.Uri
import android.view.InputEvent

abstract class MeasurementManagerBase { abstract fun registerSource(attributionSource: Uri, event: InputEvent?): m2.c_2 }
