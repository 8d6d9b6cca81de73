// Stand-in for an ad SDK's network response converter interface; no job of the game reaches it.
package json.converter

interface BodyConverter<F, T> { fun convert(body: F?): T? }
