package app.render

/** The number counter, as LevelScene lists it. */
typealias HudSprite = DigitSprite
