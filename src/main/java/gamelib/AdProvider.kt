package gamelib

typealias AdProvider = app.render.AdLoader
