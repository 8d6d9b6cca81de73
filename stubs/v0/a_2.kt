// Small working replacement for the Volley HTTP library: Cache.Entry (the response data kept for a cache).
package v0

class a_2(@JvmField val data: ByteArray?)
