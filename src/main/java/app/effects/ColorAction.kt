package app.effects

/** Press colour callback (kind 3), as PromoMenuButton imports it. */
typealias ColorAction = app.dispatch.ActionCallback
