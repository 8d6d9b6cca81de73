// Stand-in for the Android privacy-sandbox measurement API internals (obfuscated names); no job of the game reaches it.
package P

import android.net.Uri
import android.view.InputEvent

class a_2
class e_2
class f_2
class d_2 {
    suspend fun b(): Int = 0
    suspend fun c(attributionSource: Uri, inputEvent: InputEvent?) {}
    suspend fun d(trigger: Uri) {}
}
