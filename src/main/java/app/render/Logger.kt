package app.render

object Logger {

    /** The logger is one object; AppInfoLoader "creates" it by this call. */
    operator fun invoke() = this

    // Debug output is disabled; the arguments are ignored.
    @JvmStatic
    fun logDebug(tag: String, message: String) {
    }

    @JvmStatic
    fun printError(ex: Throwable) {
        ex.printStackTrace()
    }

    /** Static form used with a logger instance. */
    @JvmStatic
    fun printError(logger: Logger, ex: Throwable) = logger.printError(ex)

    @JvmStatic fun error(ex: Throwable) = printError(ex)

    @JvmStatic fun error(logger: Logger, ex: Throwable) = logger.printError(ex)

    @JvmStatic fun error(message: String) = logTagged("ERROR", message)

    @JvmStatic fun logException(ex: Throwable) = printError(ex)

    /** Analytics event; goes where debug output goes. */
    @JvmStatic fun event(tag: String, message: String) = logDebug(tag, message)

    @JvmStatic fun debug(tag: String, message: String) = logDebug(tag, message)

    @JvmStatic fun info(tag: String, message: String) = logTagged(tag, message)

    @JvmStatic fun logInfo(tag: String, message: String) = logTagged(tag, message)

    @JvmStatic fun trace(message: String) = log(message)

    @JvmStatic fun log(tag: String, message: String) = logTagged(tag, message)

    /**
     * Prints "tag:message" to standard output.
     */
    @JvmStatic
    fun logTagged(tag: String, message: String) {
        println(StringBuilder().append(tag).append(":").append(message))
    }

    @JvmStatic
    fun log(message: String) {
        // With an empty tag, log("x") prints ":x".
        logTagged("", message)
    }
}
