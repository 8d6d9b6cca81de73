/*
 * acquire checks a one-entry cache of the last thread first, then the per-thread map, and calls
 * create only when both miss, so after create succeeds on a thread it is not called there again.
 */
package app.texture

/**
 * GL object names (textures, programs, buffers, framebuffers) made lazily, once per GL thread:
 * each GL thread has its own context, so names are kept by thread id.
 */
abstract class TextureBase {
    val textureIdsByThread = HashMap<Long, IntArray>()
    var lastThreadId: Long? = null
    var lastTextureIds: IntArray? = null

    /** Makes the names on the calling GL thread; null while not ready (asked again next time). */
    protected abstract fun create(): IntArray?

    /** The calling thread's names, made on first use. */
    fun acquire(): IntArray? {
        val tid = Thread.currentThread().id
        // Same thread as the last call: the cached names are returned without a map lookup.
        lastTextureIds?.let { if (lastThreadId == tid) return it }
        val ids = textureIdsByThread[tid] ?: create()?.also { textureIdsByThread[tid] = it } ?: return null
        lastThreadId = tid
        lastTextureIds = ids
        return ids
    }

    /** Makes sure the names exist on the calling GL thread. */
    fun update(threadId: Long) {
        acquire()
    }
}
