package app.render;

import asd.kids_games.princess_7_zigzag.GameActivity;

/**
 * Back handling state.
 * <p>
 * The exit screen. {@link #onBack()} (the back key on it) always switches the scene to its menu
 * screen; when it comes less than one second after {@link #resume()} (the screen shown by the
 * menu's back key), the activity is also closed.
 */
public final class BackButtonState extends BaseState {
    /** Timestamp (ms) of the last {@link #resume()} */
    public long startTime;
    
    public long pressTime;
    public final PromoMenuButton closeTimer = new PromoMenuButton(this, 5);
    public final PromoMenuButton exitTimer;
    public BackButtonState(GameScene st) {
        super(st);
        new PromoMenuButton(this, 4);
        exitTimer = new PromoMenuButton(this, 3);
        new PromoMenuButton(this, 0);
        new PromoMenuButton(this, 1);
        new PromoMenuButton(this, 2);
    }

    @Override
    public void pause() {
        scene.getApp().getLogger().getClass();
        Logger.logTagged("TMP", "nextFragment= ExitApp");
    }


    @Override
    public void resume() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBack() {
        // Measured from the last resume. If resume never ran, startTime is 0, so diff is huge
        // and only the menu switch happens.
        long diff = System.currentTimeMillis() - startTime;

        // Both branches switch to the menu. Only a release within 1000 ms also finishes the
        // activity.
        if (diff < 1000) {
            scene.nextScreen = scene.getMenu();

            // Quick repeat: close the activity
            GameActivity activity = scene.getApp().getActivity();
            // With no activity, only the screen switch takes place.
            if (activity != null) {
                activity.myApplication.getLogger().getClass();
                Logger.log("MainActivity closeApp()");
                activity.finish();
            }
        } else {
            scene.nextScreen = scene.getMenu();
        }
    }

}
