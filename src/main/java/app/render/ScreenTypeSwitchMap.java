package app.render;

/**
 * Case numbers for switching over {@link ScreenType}, indexed by ordinal.
 */
public abstract class ScreenTypeSwitchMap {
    public static final int[] $SwitchMap$app$game$ScreenType;

    static {
        // Sized by the number of constants, indexed by ordinal. Entries left unset stay 0, which
        // matches no case.
        int[] cases = new int[ScreenType.values().length];
        try {
            ScreenType type = ScreenType.New;
            cases[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType type = ScreenType.New;
            cases[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ScreenType type = ScreenType.New;
            cases[3] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$game$ScreenType = cases;
    }
}
