package listener

typealias ResponseResumeListener = app.callbacks.ResponseResumeListener
