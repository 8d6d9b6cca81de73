/*
 * Maps GameState ordinals to switch case numbers 1 to 3; ordinals not assigned here keep 0, which
 * no case matches.
 */
package app.render;

/**
 * Case numbers for switching over {@link GameState}, indexed by ordinal.
 */
public abstract class ScreenTypeSwitchMap {
    public static final int[] $SwitchMap$app$game$GameState;

    static {
        // Sized by the number of GameState constants, so each ordinal indexes one slot.
        int[] cases = new int[GameState.values().length];
        try {
            GameState type = GameState.New;
            cases[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GameState type = GameState.New;
            cases[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GameState type = GameState.New;
            cases[3] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$game$GameState = cases;
    }
}
