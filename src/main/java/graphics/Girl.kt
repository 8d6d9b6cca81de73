package graphics

typealias Girl = game.Level.Girl
