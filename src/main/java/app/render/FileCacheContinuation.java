/*
 * Continuation object for downloadFirstAvailable, holding a file name, a target File, the download
 * manager, an iterator and a timeout across suspensions, while label marks the resume point.
 */
package app.render;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.File;
import java.util.Iterator;

public final class FileCacheContinuation extends ContinuationImpl {
    public String fileName;
    public File file;
    public DownloadManager downloadManager;
    public Iterator iterator;
    public long timeout;
    public Object result;
    public int label;
    public final AdDownloader downloader;

    public FileCacheContinuation(AdDownloader adDownloader, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.downloader = adDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resume value, sets the sign bit of label and re-enters downloadFirstAvailable
        // with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.downloader.downloadFirstAvailable(null, null, false, 0L, this);
    }
}
