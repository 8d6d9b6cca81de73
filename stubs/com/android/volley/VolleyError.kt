// Small working replacement for the Volley HTTP library: the error handed to error listeners.
package com.android.volley

open class VolleyError(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
