package app.render

/** The volume slider row, as StartupTask builds it. */
typealias SettingsReader = VolumeSlider
