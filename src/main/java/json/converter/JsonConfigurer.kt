/*
 * Makes decoding tolerate unknown keys, lenient syntax, omitted nulls and values that cannot be
 * read.
 */
package json.converter

import serialization.JsonSettings

object JsonConfigurer : (JsonSettings) -> Unit {
    override fun invoke(builder: JsonSettings) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
        builder.explicitNulls = false
        builder.coerceInputValues = true
    }
}
