// Stand-in for internals of a JSON serialization library, as an SDK bundles it; no job of the game reaches it.
package jsonconfig

import serialization.JsonCodec
import serialization.JsonSettings

/**
 * Never runs the builder; kotlinx.serialization's Json { } applies it to configure the instance.
 */
object JsonFactory { fun create(builder: (JsonSettings) -> Unit) = JsonCodec() }
