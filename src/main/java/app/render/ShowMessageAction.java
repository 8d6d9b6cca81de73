/*
 * Throttled message action for a board slot: on invoke it builds the message and shows it at most
 * once per two seconds. The throttle time lives on the second board, so every action sharing that
 * board shares one throttle.
 */
package app.render;

import android.app.Activity;

import app.graphics.Board;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows the slot's message with "10" replaced by the missing amount,
 * at most once every two seconds.
 */
public final class ShowMessageAction implements Function0 {
    public final CarouselItem $level;
    public final Board $state;
    public final Board $state2;
    public final int $targetScore;

    public ShowMessageAction(Board board, Board board2, CarouselItem carouselItem, int i) {
        this.$state = board;
        this.$state2 = board2;
        this.$level = carouselItem;
        this.$targetScore = i;
    }

    @Override
    public final Object invoke() {
        Board ba = this.$state;
        Board ba2 = this.$state2;
        CarouselItem cv = this.$level;
        ba.scene.getClass();
        PaletteSlot group = cv.group;
        String message = group.message;
        int current = group.board.scene.getApp().remainingScore();
        // Every "10" in the text is replaced by the shortfall: with target 25 and current 18,
        // "Collect 10" becomes "Collect 7".
        String formatted = message.replace("10", "" + (this.$targetScore - current));
        ba2.getClass();
        // The timestamp is updated before the activity check, so a null activity still blocks
        // messages for the next two seconds.
        if (System.currentTimeMillis() - ba2.lastToastTime > 2000L) {
            ba2.lastToastTime = System.currentTimeMillis();
            final Activity activity = ba2.scene.getApp().getActivity();
            if (activity != null) {
                // Display is posted to the activity's UI thread rather than done on the calling
                // thread.
                activity.runOnUiThread(new DispatchRunnable(0, activity, formatted));
            }
        }

        return Unit.INSTANCE;
    }
}
