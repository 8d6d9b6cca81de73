/*
 * Reached either as a suspend lambda through invoke or directly through run(), and both paths end
 * in invokeSuspend with Unit as the resume value. The game, ad manager and promo state are all
 * read from the holder's game at call time, so the outcome reflects the promo names as they stand
 * then. The body never suspends and returns Unit on every path.
 */
package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;
import app.dispatch.DispatchRunnable;
import promo.PromoState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that starts loading the settings image named by adManager.promo.current, unless
 * that name already matches promo.loaded.
 */
public final class SettingsLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppHolder holder;

    public SettingsLoadCoroutine(AppHolder holder, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }

    /** For a plain run(): the body runs at once, as it never suspends. */
    public SettingsLoadCoroutine(AppHolder holder) {
        this(holder, null);
    }

    /**
     * Returns Unit from invokeSuspend, with no coroutine scope or dispatcher involved.
     */
    public final Object run() {
        return invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SettingsLoadCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SettingsLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        GameApplicationFull gameApplicationFull = this.holder.game;
        AdManager adManager = gameApplicationFull.getAdManager();
        PromoState promo = adManager.promo;
        String str = (String) promo.current;
        // Example: current "a" with loaded "a" stops here; current "a" with loaded null or "b"
        // falls through to the load.
        if (str != null) {
            String str2 = (String) promo.loaded;
            if (str2 != null && str.equals(str2)) {
                System.out.println((Object) "MySETTINGS alredy loaded");
                return Unit.INSTANCE;
            }
        }
        // Current is read again rather than reused; a null current reaches this check and skips
        // the load.
        String str3 = (String) adManager.promo.current;
        if (str3 != null) {
            // Example: current "winter" becomes the file name "winter.jpg".
            String concat = str3.concat(".jpg");
            System.out.println((Object) ("MySETTINGS start  load " + concat));
            // The promo callback field is cast to DispatchRunnable, so it must hold one, or the
            // cast throws ClassCastException before any load starts.
            GameApplicationFull.loadFile(gameApplicationFull, concat, (DispatchRunnable) adManager.promo.callback, 12);
        }
        return Unit.INSTANCE;
    }
}
