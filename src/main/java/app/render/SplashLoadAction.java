/*
 * Coroutine body that creates a SettingsStore for the captured application and returns it as the
 * result, completing in one step with no suspension. invoke calls create to get a new instance
 * tied to the supplied continuation and then runs invokeSuspend on it.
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

public final class SplashLoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Application passed on to each copy made by create.
     */
    public final GameApplicationFull $this_splashLoadResult;

    public SplashLoadAction(GameApplicationFull gameApplicationFull, Continuation continuation) {
        super(2, continuation);
        this.$this_splashLoadResult = gameApplicationFull;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SplashLoadAction(this.$this_splashLoadResult, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SplashLoadAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown, so no store is created.
        ResultKt.throwOnFailure(obj);
        return new SettingsStore(this.$this_splashLoadResult);
    }
}
