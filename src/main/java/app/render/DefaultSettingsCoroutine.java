/*
 * Suspend lambda that resets ad and download settings to fixed defaults and then asks the game to
 * load ad_settings.txt. It writes a fixed ad priority list into the game's ad manager, appends one
 * host to both server lists of the download manager, and passes a DispatchTask tied to the app
 * holder as the load callback. The body runs without suspending and returns Unit.
 */
package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;
import app.ads.AdSetup;
import app.icons.DispatchTask;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DefaultSettingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdManager adManager;

    public DefaultSettingsCoroutine(AdManager adManager, Continuation continuation) {
        super(2, continuation);
        this.adManager = adManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DefaultSettingsCoroutine(this.adManager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DefaultSettingsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        GameApplicationFull game = this.adManager.app;
        game.getAdManager();
        new AdSetup(game.getAdManager());
        AppHolder holder = game.appHolder();
        GameApplicationFull holderGame = holder.game;
        holderGame.getLogger().getClass();
        Logger.logTagged("MySETTINGS", "set defoults ADPriority");
        // Clearing first means the list ends as exactly 13, 12, 0, 3 in that order, however often
        // the defaults are applied.
        holderGame.getAdManager().adPriority.clear();
        holderGame.getAdManager().adPriority.add(Integer.valueOf(13));
        holderGame.getAdManager().adPriority.add(Integer.valueOf(12));
        holderGame.getAdManager().adPriority.add(Integer.valueOf(0));
        holderGame.getAdManager().adPriority.add(Integer.valueOf(3));
        // The server lists are appended to without clearing, unlike the priority list.
        holderGame.downloadManager().getJavaServers().add("content.example");
        holderGame.downloadManager().getFileServers().add("content.example");
        // The load gets a DispatchTask bound to this holder as its callback.
        GameApplicationFull.loadFile(holder.game, "ad_settings.txt", new DispatchTask(holder, 25), 8);
        return Unit.INSTANCE;
    }
}
