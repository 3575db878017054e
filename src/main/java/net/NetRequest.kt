/*
 * Wraps an OkHttp Request; url and method are recomputed from it on every read.
 */
package net

import okhttp3.Request

/**
 * A request about to be sent, as the parameter providers see it.
 */
class NetRequest(val request: Request) {
    val url: String get() = request.url.toString()
    val method: String get() = request.method
}
