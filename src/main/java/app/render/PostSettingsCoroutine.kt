package app.render

typealias PostSettingsCoroutine = SettingsLoadCoroutine
