package app.render;

import android.graphics.Bitmap;

import app.icons.GraphicsFactory;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Abstract texture source that loads a {@link Bitmap} asynchronously via a {@link Future}.
 * <p>
 * Loading starts when {@link #create()} is first called; a new load is requested
 * whenever the finished result is null or recycled.
 */
public abstract class AsyncBitmapSource extends AbstractGlTexture {
    /** Factory function that creates a Future for asynchronous bitmap loading */
    public final Function0 bitmapFactory;
    
    /** 
     * The Future containing the bitmap, if loading has started.
     * Null if loading hasn't been requested yet.
     */
    public Future pendingBitmap;

    /**
     * Creates a new asynchronous bitmap source.
     *
     * @param context Texture context passed to the base class
     * @param bitmapFactory Lambda that creates a Future&lt;Bitmap&gt; for loading
     */
    public AsyncBitmapSource(
            GraphicsFactory context,
            Function0 bitmapFactory,
            int minFilter,
            int magFilter,
            int wrapS,
            int wrapT
    ) {
        super(context, minFilter, magFilter, wrapS, wrapT);
        this.bitmapFactory = bitmapFactory;
    }

    /** Always preserve the alpha channel. */
    public final boolean useAlpha = true;

    @Override
    public final int[] create() {
        try {
            requestBitmap();
            // Returns null until the Future completes, so a later call is needed to get the
            // pixels.
            if (pendingBitmap == null || !pendingBitmap.isDone()) {
                return null;
            }
            Bitmap bitmap = pendingBitmap == null ? null : (Bitmap) pendingBitmap.get();
            if (bitmap == null) {
                return null;
            }
            // useAlpha is always true, so the alpha channel is kept on upload.
            return uploadBitmap(bitmap, useAlpha);
        } catch (InterruptedException | ExecutionException e) {
            // Checked exceptions from get() pass through unchanged, although getPixels does not
            // declare them.
            throw sneakyThrow(e);
        }
    }

    /**
     * The first call starts a load. A finished load whose bitmap is null or recycled is started
     * again. A load still running is left alone.
     */
    public final void requestBitmap() throws InterruptedException, ExecutionException {
        if (pendingBitmap == null) {
            // bitmapFactory must return a Future; any other value throws ClassCastException.
            pendingBitmap = (Future) bitmapFactory.invoke();
        }
        else if (pendingBitmap.isDone()
            && (
                ((Bitmap) pendingBitmap.get()) == null 
                ||
                ((Bitmap) pendingBitmap.get()).isRecycled()
            )
        ){
            pendingBitmap = (Future) bitmapFactory.invoke();
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
