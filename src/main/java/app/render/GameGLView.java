package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GLSurfaceView pre-configured for the game:
 * <ul>
 *   <li>OpenGL ES 2.0 context</li>
 *   <li>EGL context preserved on pause</li>
 * </ul>
 */
public class GameGLView extends GLSurfaceView {

    /**
     * Creates a new game GLSurfaceView.
     *
     * @param context Application or Activity context
     */
    public GameGLView(Context context) {
        // GLSurfaceView accepts the EGL settings below only before a renderer is set, and throws
        // afterwards.
        super(context);

        // Request OpenGL ES 2.0 context
        setEGLContextClientVersion(2);

        // Preserve OpenGL context when pausing
        // This avoids recreating all textures and resources on resume
        setPreserveEGLContextOnPause(true);
    }
}
