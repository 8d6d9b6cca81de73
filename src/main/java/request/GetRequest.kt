package request

/** GET of a text (a Volley StringRequest). */
typealias GetRequest = w0.g_2
