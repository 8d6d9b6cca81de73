/*
 * Decodes images from the app's files directory, scales them to a requested size and keeps both
 * the original and the scaled bitmap behind soft references. The garbage collector may free either
 * one under memory pressure. Originals are keyed "name|" and scaled copies "name|width|height". A
 * scaled hit returns at once; on a miss the cached original is reused or the file is decoded,
 * retrying with coarser sampling after OutOfMemoryError. The class also exposes a lazily built set
 * of powers of two and the task executor's pool.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference

class BitmapCache(
    val application: GameApplicationFull,
) {
    /**
     * A soft reference may return null at any time, so every read checks for null and for a
     * recycled bitmap.
     */
    private val softBitmapCache: HashMap<String, SoftReference<Bitmap>> = HashMap()

     private var powerOfTwoSizes: Set<Int>? = null

     /**
      * Lazily built set of 2^0 through 2^20 (21 values, 1 up to 1048576), created on first read
      * and reused afterwards.
      */
     val power
        get() = run {
            if (powerOfTwoSizes == null) {
                val sizes = mutableListOf<Int>()
                var size = 1
                sizes.add(size)
                repeat(20) {
                    size *= 2
                    sizes.add(size)
                }
                powerOfTwoSizes = sizes.toSet()
            }
            powerOfTwoSizes!!
        }

    /** Pool that decodes bitmaps off the GL thread: the task executor's pool. */
    val executor get() = application.taskExecutor().executor

    fun load(width: Int, height: Int, fileName: String) = loadScaledBitmap(width, height, fileName)

    /**
     * Returns null when width or height is zero, when no sample size decodes the file, or when the
     * cache lookup throws. For example, (128, 64, "a.png") tries key "a.png|128|64", then
     * "a.png|", then decodes filesDir/a.png and scales the result to 128x64.
     */
    fun loadScaledBitmap(width: Int, height: Int, fileName: String): Bitmap? {
        if (width == 0 || height == 0) return null
        var cachedBitmap: Bitmap? = null
        try {

            //try search in scaled cache
            try {
                val cachedScaledRef = softBitmapCache[fileName + "|" + width + "|" + height]
                cachedBitmap = cachedScaledRef?.get()
            } catch (e: Throwable) {
                return null
            }

            try {
                if (cachedBitmap != null && !cachedBitmap.isRecycled) {
                    return cachedBitmap
                }


                //try search in unscaled cache
                var originalBitmap = softBitmapCache[fileName + "|"]?.get()?.takeIf { !it.isRecycled }

                if (originalBitmap == null) {
                    val file = File(application.filesDir.toString() + "/" + fileName)
                    // Tries inSampleSize 1 through 16 and stops at the first successful decode. An
                    // OutOfMemoryError moves on to the next, coarser size.
                    for (inSize in 1..16) {
                        try {
                            val options = BitmapFactory.Options()
                            options.inSampleSize = inSize
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888 // Handle Image transparency .

                            // A new stream is opened for each attempt because decoding consumes
                            // it, and use closes it even when decoding throws.
                            val fis = FileInputStream(file)
                            fis.use { originalBitmap = BitmapFactory.decodeStream(it, null, options) }

                            if (originalBitmap != null) {
                                break
                            }
                        } catch (e: OutOfMemoryError) {
                            // retry with a larger sample size
                        }
                    }
                }

                if (originalBitmap == null) {
                    return null
                }
                softBitmapCache[fileName + "|"] = SoftReference(originalBitmap!!)

                // Scaling always starts from the original, so each size is derived from the full
                // image and never from another scaled copy.
                cachedBitmap = Bitmap.createScaledBitmap(originalBitmap!!, width, height, true)

                // An immutable result is copied as mutable, keeping its config or ARGB_8888 when
                // the config is null, and the immutable one is recycled.
                if (!cachedBitmap.isMutable) {
                    val mutableBitmap =
                        cachedBitmap.copy(cachedBitmap.config ?: Bitmap.Config.ARGB_8888, true)
                    cachedBitmap.recycle()
                    cachedBitmap = mutableBitmap
                }
                try {
                    softBitmapCache[fileName + "|" + width + "|" + height] = SoftReference(cachedBitmap)
                } catch (e: Throwable) {
                }

            } catch (e: Throwable) {
            }
        } catch (e: Throwable) {
        }

        // Any Throwable after the lookups is swallowed. The method then returns whatever
        // cachedBitmap held at that moment, which is null if the failure came before scaling.
        return cachedBitmap
    }
}
