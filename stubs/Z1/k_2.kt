// Small working replacement for the Volley HTTP library: NetworkResponse (b = body bytes) and
// Response (b = parsed result, c = cache entry) in one class.
package Z1

class k_2(@JvmField val b: Any?, @JvmField val c: v0.a_2? = null)
