/*
 * Continuation object for AdManager.loadAds, keeping the manager, an iterator and two loaders
 * across suspensions, while state records where to resume.
 */
package app.render;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class DataContinuation extends ContinuationImpl {
    public AdManager manager;
    public Iterator iterator;
    public AdLoader loader;
    public AdLoader nextLoader;
    public Object result;
    public int state;
    public final AdManager owner;

    public DataContinuation(AdManager adManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = adManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Records the resume value, sets the sign bit of state and re-enters loadAds with this
        // continuation.
        this.state |= Integer.MIN_VALUE;
        return this.owner.loadAds(this);
    }
}
