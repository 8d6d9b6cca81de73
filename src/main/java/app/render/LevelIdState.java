package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

/**
 * Currently selected level number.
 * 
 */
public final class LevelIdState {
    /** Currently active level */
    public int currentLevel;
    
    /** Level id read from settings */
    public int savedLevel;
    
    /** Application instance for settings access */
    public final GameApplicationFull app;

    /** The highest level unlocked, as the level renderer names it. */
    public int getLevelId() { return currentLevel; }

    public void setLevelId(int value) { currentLevel = value; }

    public LevelIdState(GameApplicationFull app) {
        this.app = app;
        // Both start from the stored "levelId", so they differ only after one of them is changed.
        savedLevel = currentLevel = app.getSettings().getInt("levelId");
    }
    
}
