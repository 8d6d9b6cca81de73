/*
 * Thread factory that names each new thread from a prefix chosen by kind and a per-factory
 * counter; TaskExecutor builds it with kind 1 for its pool.
 */
package app.render;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    // 0: daemon threads at normal priority; any other value: non-daemon threads at lowest priority
    public final int kind;
    public final AtomicLong counter;
    public final String namePrefix;

    public NamedThreadFactory(int i) {
        this.kind = i;
        // Kind 1 gets the texture loader prefix and every other kind the touch control prefix;
        // kind 1 also falls into the non-daemon, lowest-priority branch of newThread.
        switch (i) {
            case 1:
                this.counter = new AtomicLong(0L);
                this.namePrefix = "multyThreadTextureLoader";
                break;
            default:
                this.counter = new AtomicLong(0L);
                this.namePrefix = "singleThreadPoolTouchControlAbstract";
                break;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(runnable);
                thread.setDaemon(true);
                thread.setPriority(5);
                // getAndIncrement keeps numbers distinct across concurrent calls, starting at 0;
                // MessageFormat formats the Long with the default locale's grouping, so a counter
                // value of 1000 yields prefix-1,000 under an English locale.
                thread.setName(MessageFormat.format("{0}-{1}", this.namePrefix, Long.valueOf(this.counter.getAndIncrement())));
                return thread;
            default:
                Thread thread2 = new Thread(runnable);
                thread2.setDaemon(false);
                thread2.setPriority(1);
                thread2.setName(MessageFormat.format("{0}-{1}", this.namePrefix, Long.valueOf(this.counter.getAndIncrement())));
                return thread2;
        }
    }
}
