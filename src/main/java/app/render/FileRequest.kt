package app.render

/** GET of raw bytes. */
typealias FileRequest = ByteRequest
