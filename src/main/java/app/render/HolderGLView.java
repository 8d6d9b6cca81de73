package app.render;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView that renders on the wallpaper engine's SurfaceHolder.
 * <p>
 * This implementation overrides {@link #getHolder()} to return the wallpaper engine's SurfaceHolder
 * instead of the view's own one.
 */
public final class HolderGLView extends GameGLView {
    /** Reference to the owning wallpaper engine for accessing its SurfaceHolder */
    public final WallpaperEngine wallpaperEngine;

    /**
     * Creates a new holder-aware GLSurfaceView.
     *
     * @param engine The wallpaper engine that provides the SurfaceHolder
     * @param context Application or Activity context
     */
    public HolderGLView(WallpaperEngine engine, Context context) {
        // The GLSurfaceView constructor registers on getHolder() before the field is set, so the
        // view registers again on the engine's surface.
        super(context);
        this.wallpaperEngine = engine;
        getHolder().addCallback(this);
    }

    /**
     * Returns the wallpaper's SurfaceHolder instead of the view's own.
     *
     * @return The SurfaceHolder provided by the wallpaper engine
     */
    @Override
    public SurfaceHolder getHolder() {
        // Every use after construction, including the GL thread's, gets the engine's surface.
        if (wallpaperEngine == null) return super.getHolder();
        return wallpaperEngine.getSurfaceHolder();
    }
}
