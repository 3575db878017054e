/*
 * Builds a single Retrofit once, in the constructor, from whatever the Builder holds at that
 * moment. Later edits to the Builder's lists or base URL never reach the built client.
 */
package client

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * A Retrofit set up from a [Builder]: its base URL, converters and the OkHttp interceptors, in the
 * order they were added.
 */
class RetrofitClient(builder: Builder) {

    /**
     * Interceptors are added in list order, so the first one added runs first on each request.
     * Converter factories are also tried in the order they were added.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(builder.baseUrl)
        .client(OkHttpClient.Builder().apply { builder.interceptors.forEach { addInterceptor(it) } }.build())
        .apply { builder.converterFactories.forEach { addConverterFactory(it) } }
        .build()

    class Builder {
        // Must hold a URL that Retrofit can parse before RetrofitClient is constructed, or
        // Retrofit.Builder.baseUrl throws.
        var baseUrl: String = ""
        val converterFactories: MutableList<Converter.Factory> = ArrayList()
        val interceptors: MutableList<Interceptor> = ArrayList()

        /** Kept with the client for its caller. */
        var extras: Any? = null
    }
}
