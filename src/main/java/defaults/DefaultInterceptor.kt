/*
 * Sets Accept on every request, replacing any earlier value. It logs the method, the encoded path
 * and the status code, but not the query, so the common parameters stay out of the log.
 */
package defaults

import app.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks for JSON and logs each request with its answer's status.
 */
class DefaultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().header("Accept", "application/json").build()
        val response = chain.proceed(request)
        Logger.logDebug("DefaultInterceptor", "${request.method} ${request.url.encodedPath} -> ${response.code}")
        return response
    }
}
