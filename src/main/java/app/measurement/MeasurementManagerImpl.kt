package app.measurement

import P.f_2

import android.net.Uri
import android.view.InputEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** Runs each measurement call on a background coroutine and returns it as a future. */
public class MeasurementManagerImpl(
  /** the object that carries out each measurement call. */
  public val delegate: P.d_2,
) : MeasurementManagerBase() {
  /**
   * The event may be null and is passed to delegate.c unchanged. The call runs on
   * Dispatchers.Default, not the caller's thread.
   */
  override fun registerSource(attributionSource: Uri, event: InputEvent?): m2.c_2 {
    return android.support.v4.media.session.a_2.d(
      CoroutineScope(Dispatchers.Default)
        .async {
          delegate.c(attributionSource, event)
        }
    )
  }

  // Not available in this implementation; always throws.
  public fun deleteRegistrations(deletionRequest: P.a_2
    ): m2.c_2 {
    throw NullPointerException()
  }

  /**
   * Each call starts a new scope on Dispatchers.Default. Nothing here keeps a handle to it besides
   * the returned value.
   */
  public fun getMeasurementApiStatus(): m2.c_2 {
    return android.support.v4.media.session.a_2.d(
      CoroutineScope(Dispatchers.Default)
        .async {
          delegate.b()
        }
    )
  }

  /**
   * This is the same pattern as registerSource, with no input event.
   */
  public fun registerTrigger(trigger: Uri): m2.c_2 {
    return android.support.v4.media.session.a_2.d(
      CoroutineScope(Dispatchers.Default)
        .async {
          delegate.d(trigger)
        }
    )
  }

  // Not available in this implementation; always throws.
  public fun registerWebSource(request: P.e_2
    ): m2.c_2 {
    throw NullPointerException()
  }

  // Not available in this implementation; always throws.
  public fun registerWebTrigger(request: f_2
    ): m2.c_2 {
    throw NullPointerException()
  }
}
