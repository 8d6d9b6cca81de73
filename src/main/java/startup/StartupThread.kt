/*
 * task must be set before start; if it is still null, the thread ends at once.
 */
package startup

/** Thread that runs [task] once. */
class StartupThread : Thread("StartupThread") {
    var task: Runnable? = null

    override fun run() {
        task?.run()
    }
}
