/*
 * Coroutine body that builds a TouchDispatcher for the captured application and returns it as the
 * coroutine's result, finishing without ever suspending. invoke does not run this instance
 * directly: it calls create to get a fresh copy bound to the caller's continuation, then runs
 * invokeSuspend on that copy.
 */
package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

import app.graphics.TouchDispatcher;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ExitSceneLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The application captured when the lambda was made; create copies it into every new instance.
     */
    public final GameApplicationFull $this_exitSceneLoadResult;

    public ExitSceneLoadAction(GameApplicationFull gameApplicationFull, Continuation continuation) {
        super(2, continuation);
        this.$this_exitSceneLoadResult = gameApplicationFull;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExitSceneLoadAction(this.$this_exitSceneLoadResult, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope but is not used by the body.
        return ((ExitSceneLoadAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming result is rethrown here, so the dispatcher is only built on success.
        ResultKt.throwOnFailure(obj);
        return new TouchDispatcher(this.$this_exitSceneLoadResult);
    }
}
