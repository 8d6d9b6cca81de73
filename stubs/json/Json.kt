// Stand-in for internals of a JSON serialization library, as an SDK bundles it; no job of the game reaches it.
package json

class JsonConfiguration
abstract class JsonElement
abstract class JsonPrimitive : JsonElement()
object JsonNull : JsonPrimitive()
class JsonLiteral(val content: String, val isString: Boolean) : JsonPrimitive()
class JsonArray(val content: List<JsonElement>) : JsonElement()
class JsonObject(val content: Map<String, JsonElement>) : JsonElement()
