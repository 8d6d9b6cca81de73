package app.render.animation

/** Tab hover and selection colour callback (kind 5), as GradientTile imports it. */
typealias AnimatedColor = app.dispatch.ActionCallback
