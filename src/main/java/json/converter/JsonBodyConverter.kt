/*
 * Turns an HTTP response body into an object of the given Kotlin type by decoding its text with a
 * JSON instance set up by JsonConfigurer.
 */
package json.converter

import common.KotlinUtils
import http.ResponseBody
import java.io.IOException
import jsonconfig.JsonFactory
import serialization.JsonCodec
import kotlin.reflect.KType

class JsonBodyConverter(
    private val kType: KType,
) : BodyConverter<ResponseBody, Any> {
    companion object {
        private val json = JsonFactory.create(JsonConfigurer)
    }

    @Throws(IOException::class)
    override fun convert(body: ResponseBody?): Any? {
        // use closes the body after reading; a null body or null text yields null.
        return body?.use {
            body.string()?.let { text ->
                json.decodeFromString(KotlinUtils.serializer(JsonCodec.DEFAULT.serializersModule, kType), text)
            }
        }
    }
}
