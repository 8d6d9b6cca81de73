package app.render.util

typealias ResultUtils = app.util.ResultUtils
