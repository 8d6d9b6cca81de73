/*
 * Subclasses pass their service up through this constructor, which makes it the engine's enclosing
 * instance; a null service throws NullPointerException at the qualified super call.
 */
package app.render;

import android.service.wallpaper.WallpaperService;

/**
 * Engine base bound to the given service: Engine is an inner class of WallpaperService, and only
 * Java can name its outer instance from a top-level subclass such as {@link WallpaperEngine}.
 */
public abstract class WallpaperServiceEngine extends WallpaperService.Engine {
    protected WallpaperServiceEngine(WallpaperService service) {
        service.super();
    }
}
