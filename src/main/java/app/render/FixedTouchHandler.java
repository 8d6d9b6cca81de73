/*
 * Sprite whose tap handler is empty, so tapping it does nothing.
 */
package app.render;

public final class FixedTouchHandler extends BaseSprite {
    public FixedTouchHandler(Screen screen, GameRenderer host) {
        super(screen, host);
    }

    @Override
    public final void onTap() {
    }
}
