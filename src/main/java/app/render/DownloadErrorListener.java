/*
 * Volley error listener for a file download: it prints the stack trace, logs the failure under the
 * Network_Log tag and resumes the waiting cancellable continuation with null. The kind field picks
 * a branch, but both branches do the same work, so every kind behaves alike.
 */
package app.render;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class DownloadErrorListener implements Response.ErrorListener {
    public final int kind;
    public final DownloadManager downloadManager;
    public final String $fileName;
    public final kotlinx.coroutines.CancellableContinuation $continuation;

    public DownloadErrorListener(DownloadManager downloadManager, String fileName, kotlinx.coroutines.CancellableContinuation continuation, int kind) {
        this.kind = kind;
        this.downloadManager = downloadManager;
        this.$fileName = fileName;
        this.$continuation = continuation;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.kind) {
            case 0: {
                volleyError.printStackTrace();
                Logger logger = this.downloadManager.app.getLogger();
                String message = "file " + this.$fileName + "  -dawnload ERROR";
                logger.getClass();
                Logger.logTagged("Network_Log", message);
                // The suspended download is resumed with null instead of an exception, so the
                // coroutine waiting on it carries on rather than failing.
                this.$continuation.resumeWith(null);
                return;
            }
            default: {
                volleyError.printStackTrace();
                Logger logger = this.downloadManager.app.getLogger();
                String message = "file " + this.$fileName + "  -dawnload ERROR";
                logger.getClass();
                Logger.logTagged("Network_Log", message);
                this.$continuation.resumeWith(null);
                return;
            }
        }
    }
}
