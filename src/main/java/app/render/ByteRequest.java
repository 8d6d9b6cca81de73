/*
 * Volley request that hands the raw response body, as a byte array, to a listener, while failures
 * go to the error listener passed to the Request constructor.
 */
package app.render;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public final class ByteRequest extends Request {
    public final Response.Listener $listener;

    public ByteRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.$listener = listener;
        // Responses are never stored in Volley's cache, even though parseNetworkResponse still
        // attaches parsed cache headers.
        setShouldCache(false);
    }

    @Override
    public final void deliverResponse(Object obj) {
        byte[] bytes = (byte[]) obj;
        this.$listener.onResponse(bytes);
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        // The bytes are passed on unchanged, paired with the cache entry of the same response.
        byte[] data = response.data;
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(data, cacheEntry);
    }
}
