package app.render;

public final class ByteRequest extends v0.f_2 {
    public final v0.h_2 $listener;

    public ByteRequest(String url, v0.h_2 listener, v0.g_2 errorListener) {
        super(url, errorListener);
        this.$listener = listener;
        i = false;
    }

    @Override
    public final void b(Object obj) {
        // The delivered object must be a byte[]; it goes to listener unchanged.
        byte[] bytes = (byte[]) obj;
        this.$listener.a(bytes);
    }

    @Override
    public final Z1.k_2 h(Z1.k_2 response) {
        // The bytes are passed on unchanged, paired with what C derives from the same response.
        byte[] bArr = (byte[]) response.b;
        v0.a_2 cacheEntry = android.support.v4.media.session.a_2.C(response);
        return new Z1.k_2(bArr, cacheEntry);
    }
}
