// Small working replacement for the Volley HTTP library: Response.Listener (a = onResponse).
package v0

fun interface h_2<T> {
    fun a(response: T)
}
