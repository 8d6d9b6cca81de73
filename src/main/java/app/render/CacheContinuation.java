/*
 * Continuation object for fetchFileList: its fields keep a file name, a URL, the download manager,
 * an iterator and a timeout across suspension points, and label records where to resume.
 */
package app.render;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

/**
 * Holds what fetchFileList keeps between suspensions.
 */
public final class CacheContinuation extends ContinuationImpl {
    public String fileName;
    public String url;
    public DownloadManager downloadManager;
    public Iterator iterator;
    public long timeout;
    public Object result;
    public int label;
    public final AdDownloader downloader;

    public CacheContinuation(AdDownloader adDownloader, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.downloader = adDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resume value and sets the sign bit of label, then re-enters fetchFileList
        // with this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.downloader.fetchFileList(null, null, 0L, this);
    }
}
