package app.sprites

/** The hover and selection colour callback under the name CarouselItem imports. */
typealias SpriteCallback = app.dispatch.ActionCallback
