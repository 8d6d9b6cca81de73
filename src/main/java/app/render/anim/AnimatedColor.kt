package app.render.anim

/** Press colour callback (kind 2), as ButtonItem imports it. */
typealias AnimatedColor = app.dispatch.ActionCallback
