package concurrent

/** The startup task's name for [tasks.BlockingRunner]. */
typealias BlockingRunner = tasks.BlockingRunner
