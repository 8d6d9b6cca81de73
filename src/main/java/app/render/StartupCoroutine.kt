package app.render

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StartupCoroutine(val owner: AppHolder) {

    suspend fun run() {

        val app = owner.game

        // Settings finish reading first. The post-settings job is then launched without waiting
        // and may overlap ads initialization.
        app.scope.async {
            ReadSettingsCoroutine(owner).readSettings()
        }.await()

        app.scope.launch(app.dispatcher) {
            PostSettingsCoroutine(owner).run()
        }

        app.adsManager()!!.initialize()

    }
}
