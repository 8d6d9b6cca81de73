package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    public final GameApplicationFull game;
    public final ConcurrentLinkedQueue queue;
    public final ThreadPoolExecutor executor;

    public TaskExecutor(GameApplicationFull game) {
        this.game = game;
        this.queue = new ConcurrentLinkedQueue<>();
        // With an unbounded work queue the pool stays at its 4 core threads, each made non-daemon
        // at lowest priority.
        this.executor = new ThreadPoolExecutor(4, Math.max(4, Runtime.getRuntime().availableProcessors()), 3L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(1));
    }

    public final void runTracked(Runnable runnable) {
        // The value returned for this task is kept in queue; runOnDispatcher keeps nothing.
        I3.F_2 launch = I3.B_2.c(this.game.scope, null, new RunnableCoroutine(runnable, null), 3);
        this.queue.add(launch);
    }

    public final void runOnDispatcher(Runnable runnable) {
        GameApplicationFull game = this.game;
        // Runs on game.dispatcher within game.scope.
        I3.B_2.o(game.scope, game.dispatcher, new BackgroundRunnableCoroutine(runnable, null), 2);
    }
}
