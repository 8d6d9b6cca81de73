package app.render

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StartupCoroutine(val owner: AppHolder) {

    suspend fun run() {

        val app = owner.game

        // Settings finish reading first, one read at a time (the cached file and the downloaded one
        // each start a read, and a read clears and refills the interstitial list). The post-settings
        // job is then launched without waiting and may overlap ads initialization.
        app.scope.async {
            synchronized(app.downloadManager().adDownloader) { ReadSettingsCoroutine(owner).readSettings() }
        }.await()

        app.scope.launch(app.dispatcher) {
            SettingsLoadCoroutine(owner).run()
        }

        app.adsManager()!!.initialize()

    }
}
