/*
 * Hands the platform back callback to the activity's onBackPressed when kind is 1, casting target
 * to Activity; other kinds do nothing.
 */
package app.listener

import android.app.Activity
import android.window.OnBackInvokedCallback

/** Back callback chosen by [kind]; 1 hands back to the activity's onBackPressed. */
class BackInvokedListener(val target: Any, val kind: Int) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (kind) {
            1 -> (target as Activity).onBackPressed()
        }
    }
}
