// Stand-in for internals of a JSON serialization library, as an SDK bundles it; no job of the game reaches it.
package serialization

class JsonCodec {
    @JvmField val serializersModule: Any? = null
    /**
     * Always null here, unlike kotlinx.serialization's Json, which decodes the string or throws.
     */
    fun decodeFromString(deserializer: Any?, string: String): Any? = null
    companion object { @JvmField val DEFAULT = JsonCodec() }
}
class JsonSettings {
    @JvmField var ignoreUnknownKeys = false
    @JvmField var isLenient = false
    @JvmField var explicitNulls = true
    @JvmField var coerceInputValues = false
}
