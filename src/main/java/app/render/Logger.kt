package app.render

object Logger {

    // Debug output is disabled; the arguments are ignored.
    fun logDebug(tag: String, msg: String) {
    }

    fun printError(ex: Throwable) {
        ex.printStackTrace()
    }

    /**
     * Prints "tag:message" to standard output.
     */
    fun logTagged(tag: String, message: String) {
        println(StringBuilder().append(tag).append(":").append(message))
    }

    fun log(message: String) {
        // With an empty tag, log("x") prints ":x".
        logTagged("", message)
    }
}
