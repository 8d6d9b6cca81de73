package gamelib

typealias AdRotation = app.render.AdManager
