/*
 * Reads the app's package name and its installed version name, then returns a fresh Logger; the
 * values read are not stored in it. The top-level function wraps this in a coroutine block and
 * ignores its continuation argument.
 */
package app.render

import android.os.Build
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.nio.charset.Charset
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentLinkedQueue

class AppInfoLoader constructor(private val app: GameApplicationFull) {
	fun load(): Logger {
		val logger = Logger()

		val errors = ConcurrentLinkedQueue<Any>()

		val packageName = this.app.packageName


		Build.VERSION.SDK_INT.toString()


		val versionName = app.packageManager.getPackageInfo(packageName, 0).versionName

		Charset.forName("UTF-8")


		return logger
	}
}

/** The loader as an async block, in the form the application hands it. */
fun AppInfoLoader(app: GameApplicationFull, completion: Continuation<*>?): suspend CoroutineScope.() -> Logger = { AppInfoLoader(app).load() }
