/*
 * Lets a RatesRequestCall run as a coroutine builder's block. create hands the same call to every
 * copy, and the call's value becomes the coroutine's result.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that makes a single call on the captured value and returns what call returns; it
 * never suspends.
 */
public final class CallableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared by every copy create makes, so all runs use one call object.
     */
    public final RatesRequestCall $call;

    public CallableCoroutine(RatesRequestCall call, Continuation continuation) {
        super(2, continuation);
        this.$call = call;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the continuation and the captured call carry over; the first argument is dropped.
        return new CallableCoroutine(this.$call, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh copy bound to the given continuation is created and run at once.
        return ((CallableCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before call runs; exceptions from call propagate.
        ResultKt.throwOnFailure(obj);
        // Runs on whatever thread the builder dispatched to; anything call throws fails the
        // coroutine.
        return this.$call.call();
    }
}
