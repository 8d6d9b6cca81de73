package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Selects an item of its slot and saves the choice.
 * <p>
 * In a slot that is not active the item is first paid for: the spending is recorded,
 * the item is marked selected and the star total in {@link LevelProgress} is recomputed.
 */
public final class UnlockLevelAction implements Function0 {
    public final CarouselItem level;
    public final int price;

    public UnlockLevelAction(CarouselItem level, int price) {
        this.level = level;
        this.price = price;
    }

    @Override
    public Object invoke() {
        CarouselItem level = this.level;
        PaletteSlot group = level.group;
        GameRenderer gr = level.renderer;
        // outIndices[0] holds the slot's chosen index, and both branches save it under group.key.
        int[] outIndices = group.outIndices;
        int sum = 0;
        // Active slot: the choice is stored and logged, and no price is recorded.
        if (group.active) {
            outIndices[0] = group.listeners.indexOf(level);
            gr.getActivity().getSettings().putValue(outIndices[0], group.key);
            Logger logger = gr.getActivity().logger();
            String msg = group.key + "  " + group.listeners.indexOf(level);
            logger.getClass();
            Logger.logDebug("Paint", msg);
        } else {
            GameApplicationFull app = gr.getActivity();
            String spent = group.key + " spended " + group.listeners.indexOf(level);
            // One record per item index. Example: key "k" and index 2 store the price under "k
            // spended 2".
            app.getSettings().putValue(this.price, spent);

            level.selected = true;
            outIndices[0] = group.listeners.indexOf(level);
            app.getSettings().putValue(outIndices[0], group.key);

            LevelProgress levels = app.levelProgress();
            levels.getClass();
            ArrayList list = levels.completedLevels;
            // The contains check keeps a repeated purchase from counting the item twice.
            if (!list.contains(level)) {
                list.add(level);
            }

            // Sum the stars of all selected items
            ArrayList list2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            // Stars are summed over all completed items, not just this one. Example: 3 + 2 + 4
            // gives totalStars 9.
            for (Object item : list) {
                list2.add(Integer.valueOf(((CarouselItem) item).stars));
            }
            for (Object value : list2) {
                sum += ((Number) value).intValue();
            }
            levels.totalStars = sum;
        }

        return Unit.INSTANCE;
    }
}
