/*
 * Lets AdManager construction run as a coroutine builder's block. The new AdManager becomes the
 * coroutine's result and reaches whoever collects that result.
 */
package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that builds one AdManager for the captured game and returns it as the result; it
 * never suspends.
 */
public final class CreateAdManagerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed unchanged to every copy create makes, so each run builds for the same application.
     */
    public final GameApplicationFull $game;

    public CreateAdManagerCoroutine(GameApplicationFull gameApplicationFull, Continuation continuation) {
        super(2, continuation);
        this.$game = gameApplicationFull;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the continuation and the captured game carry over; the first argument is dropped.
        return new CreateAdManagerCoroutine(this.$game, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh copy bound to the given continuation is created and run at once.
        return ((CreateAdManagerCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown, so no AdManager is built then.
        ResultKt.throwOnFailure(obj);
        // Each run constructs a new AdManager, so running the block twice yields two distinct
        // managers.
        return new AdManager(this.$game);
    }
}
