package app.render.util

typealias ErrorResumeListener = app.network.ErrorResumeListener
