/*
 * Hands each PixelCopy result code, with the shared counter and callback, to S9.a.
 */
package app.capture

import android.view.PixelCopy
import com.inmobi.media.S9
import kotlin.jvm.internal.Ref

class PixelCopyListener(val counter: Ref.IntRef, val callback: S9) : PixelCopy.OnPixelCopyFinishedListener
{
    override fun onPixelCopyFinished(i : Int) {
         S9.a(counter, callback, i)
    }
}
