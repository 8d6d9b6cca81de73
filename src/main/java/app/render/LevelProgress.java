package app.render;

import android.util.SparseIntArray;

import app.graphics.Board;
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

import java.util.ArrayList;

/// Per-level scores and bonus counts from the settings, and the selected items of the board's slots
public final class LevelProgress {
    public final GameApplicationFull app;
    
    /// Total score across all levels
    public int totalScore;
    
    /// Sum of the stars of all items in completedLevels
    public int totalStars;
    
    /// Score for each level
    public final SparseIntArray levelScores;
    
    /// Bonus count for each level
    public final SparseIntArray bonusCounts;

    /** The best score of each level, as the level renderer names it. */
    public SparseIntArray getBestScores() { return levelScores; }

    /** The level chosen to play (value) and the highest unlocked one (max), as the level dialog names them. */
    public int getValue() { return app.levelIdState().savedLevel; }

    public void setValue(int value) { app.levelIdState().savedLevel = value; }

    public int getMax() { return app.levelIdState().currentLevel; }
    
    /// Selected items of slots that are not active
    public final ArrayList completedLevels;

    public LevelProgress(GameApplicationFull app) {
        super();
        
        this.app = app;
        this.levelScores = new SparseIntArray();
        this.bonusCounts = new SparseIntArray();
        this.completedLevels = new ArrayList();

        int progressData_level = 0;

        // Uses the current screen's board. With no board, no pages or no selected items,
        // totalStars stays 0.
        Board progressData = app.renderer().gameScene().getBoard();
        if (progressData != null) {
            ArrayList levels = progressData.slots;
            if (levels != null) {
                for (Object slotEntry : levels) {
                    // Every page entry is cast to PaletteSlot, and any other element type throws
                    // ClassCastException.
                    PaletteSlot slot = (PaletteSlot) slotEntry;
                    if (slot != null) {
                        ArrayList items = slot.listeners;
                        if (items != null) {
                            for (Object itemEntry : items) {
                                CarouselItem item = (CarouselItem) itemEntry;
                                // Only selected items of inactive slots count. Items of active
                                // slots are never added to completedLevels.
                                if (!slot.active && item.selected) {
                                    completedLevels.add(item);
                                    // Example: selected items worth 3 and 2 stars give totalStars
                                    // 5.
                                    progressData_level += item.stars;
                                }
                            }
                        }
                    }
                }
            }
        }

        totalStars = progressData_level;

        // Also fills levelScores and bonusCounts, so it must run after both maps exist.
        totalScore = computeTotalScore();
    }
    
    /// Reads score and bonus count of every level from settings storage; returns the score sum
    public final int computeTotalScore() {
        int total = 0;
        // Levels run from 0 to levelCount-1. A count of 0 leaves both maps empty and returns 0.
        int maxLevel = app.levelIdState().currentLevel + 1;
        
        for (int level = 0; level < maxLevel; level++) {
            // Keys are "level_0", "level_1" and so on. Scores are summed; bonus counts are only
            // stored.
            int score = app.getSettings().getInt("level_" + level);
            levelScores.put(level, score);
            
            int bonuses = app.getSettings().getInt("bonusesCount_" + level);
            bonusCounts.put(level, bonuses);
            
            total += score;
        }
        
        return total;
    }
}
