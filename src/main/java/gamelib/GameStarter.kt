package gamelib

typealias GameStarter = app.render.AppHolder
