// Small working replacement for the Volley HTTP library: DiskBasedCache.FileSupplier (c = context,
// b = cache folder). Also read as a plain holder of c.
package n0

class e_2 {
    @JvmField
    var c: Any? = null

    @JvmField
    var b: java.io.File? = null
}
