/*
 * Runs Runnables as coroutines in the game's scope: runTracked starts them with async and stores
 * each Deferred in a concurrent queue, while runOnDispatcher launches them on the game's
 * dispatcher without keeping a handle. It also owns a thread pool whose threads come from
 * NamedThreadFactory kind 1.
 */
package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

public final class TaskExecutor {
    public final GameApplicationFull game;
    public final ConcurrentLinkedQueue<Deferred<?>> queue;
    public final ThreadPoolExecutor executor;

    public TaskExecutor(GameApplicationFull game) {
        this.game = game;
        this.queue = new ConcurrentLinkedQueue<>();
        // With an unbounded LinkedBlockingQueue, the pool queues work once its four core threads
        // are busy instead of growing toward the maximum; idle threads above the core count time
        // out after three seconds.
        this.executor = new ThreadPoolExecutor(4, Math.max(4, Runtime.getRuntime().availableProcessors()), 3L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(1));
    }

    public final void runTracked(Runnable runnable) {
        // EmptyCoroutineContext adds nothing, so the coroutine runs with the scope's own context.
        Deferred<?> launch = BuildersKt.async(this.game.getScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RunnableCoroutine(runnable, null));
        this.queue.add(launch);
    }

    public final void runOnDispatcher(Runnable runnable) {
        GameApplicationFull game = this.game;
        BuildersKt.launch(game.getScope(), game.getDispatcher(), CoroutineStart.DEFAULT, new BackgroundRunnableCoroutine(runnable, null));
    }
}
