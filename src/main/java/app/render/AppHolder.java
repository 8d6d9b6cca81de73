package app.render;

import asd.kids_games.princess_7_zigzag_full.GameApplicationFull;

/**
 * Holds the game instance; CreateSettingsCoroutine builds it and settings coroutines read it.
 */
public final class AppHolder {
    public final GameApplicationFull game;

    public AppHolder(GameApplicationFull game) {
        this.game = game;
    }

    /** The game, as the start block reads it (owner) and the settings coroutines (app). */
    public GameApplicationFull getOwner() {
        return game;
    }

    public GameApplicationFull getApp() {
        return game;
    }
}
