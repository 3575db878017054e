/*
 * An OkHttp interceptor that, while a provider is set, rebuilds each request with that provider's
 * query parameters and headers; with no provider the request passes through unchanged. The
 * provider sees the request wrapped in NetRequest. Parameters with a null value are skipped.
 * addQueryParameter adds a parameter next to any of the same name, and header replaces a header of
 * the same name.
 */
package common

import drawable.RequestHeaders
import interceptor.RequestParamsProvider
import net.NetRequest
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common parameters of [paramsProvider] to the query of every request, and the headers it
 * attaches.
 */
class CommonInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The @Volatile field is read once into a local, so one request uses one provider even if
        // the field changes meanwhile.
        val provider = paramsProvider ?: return chain.proceed(chain.request())
        val original = chain.request()
        val netRequest = NetRequest(original)
        val url = original.url.newBuilder()
        provider.provideParams(netRequest).params.forEach { param ->
            param.value?.let { url.addQueryParameter(param.name, it) }
        }
        val headers = RequestHeaders()
        provider.attach(netRequest, headers)
        val request = original.newBuilder().url(url.build())
        headers.headers.forEach { (name, value) -> request.header(name, value) }
        return chain.proceed(request.build())
    }

    companion object {
        /** The provider of the common parameters; none are added while it is null. */
        @Volatile
        var paramsProvider: RequestParamsProvider? = null
    }
}
