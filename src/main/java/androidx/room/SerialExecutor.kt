/*
 * Runs submitted commands one at a time, in submission order, on the wrapped executor. Each
 * command is queued inside a wrapper whose finally block calls scheduleNext, so the next task is
 * handed on even when a command throws. The active field holds the task last handed on, and null
 * means the chain has stopped, so the next submission must restart it. With mode 0, scheduleNext
 * takes the lock itself; otherwise execute and the wrapper take the lock around it.
 */
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(
    private val executor: Executor,
    // 0: scheduleNext takes the lock itself; otherwise callers must hold it
    private val mode: Int
) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    /**
     * Each poll in scheduleNext sets this, to null once the queue is empty, and that null is what
     * lets a later execute call restart the chain.
     */
    private var active: Runnable? = null
    private val lock = Any()


    fun hasPendingTasks() = synchronized(lock) { tasks.isNotEmpty() }

    fun scheduleNext() {
        if(mode == 0) {
            synchronized(lock) {
                // The also block stores the polled task, or null, in active before the null check,
                // so an empty queue always clears active.
                if(tasks.poll().also { active = it } != null) {
                    executor.execute(active)
                }
            }
        } else {
            if(tasks.poll().also { active = it } != null) {
                executor.execute(active)
            }
        }
    }


    override fun execute(command: Runnable) {
        if(mode == 0) {
            schedule(command)
        } else {
            synchronized(lock) {
                tasks.add(Runnable {
                    try {
                        command.run()
                    } finally {
                        synchronized(lock) {
                            scheduleNext()
                        }
                    }
                })
                if(active == null) {
                    scheduleNext()
                }
            }
        }
    }

    private fun schedule(command: Runnable) {
        synchronized(lock) {
            tasks.offer(Runnable {
                try {
                    command.run()
                } finally {
                    scheduleNext()
                }
            })
            if(active == null) {
                scheduleNext()
            }
        }
    }
}
