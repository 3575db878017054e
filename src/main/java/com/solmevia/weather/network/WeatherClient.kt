/*
 * Gives callers suspend wrappers over WeatherApi calls, backed by a Retrofit proxy shared through
 * SkyRetrofitManager.syncServices. The first client created builds the proxy and stores it under
 * WeatherApi's class. Later clients find that entry and reuse it, so only the first construction
 * does the full setup.
 */
package com.solmevia.weather.network

import client.RetrofitClient
import com.google.gson.Gson
import com.solmevia.weather.network.config.ApiUrls
import com.solmevia.weather.network.http.HttpResult
import com.solmevia.weather.network.http.SkyRetrofitManager
import com.solmevia.weather.network.model.NetworkAllWeatherNow
import com.solmevia.weather.network.model.NetworkSearchResult
import common.CommonInterceptor
import defaults.DefaultInterceptor
import extra.ExtraInterceptor
import retrofit2.converter.gson.GsonConverterFactory

class WeatherClient {

    private val api: WeatherApi

    init {
        val url = ApiUrls.baseUrl
        val extraInterceptors = arrayOf<ExtraInterceptor?>(null)
        val service: Any?
        if (SkyRetrofitManager.syncServices[WeatherApi::class.java] == null) {
            val builder = RetrofitClient.Builder()
            builder.baseUrl = url
            builder.converterFactories.add(GsonConverterFactory.create(Gson()))
            val extraInterceptor = extraInterceptors[0]
            if (extraInterceptor != null) {
                builder.interceptors.add(extraInterceptor)
            }
            builder.interceptors.add(CommonInterceptor())
            builder.interceptors.add(DefaultInterceptor())
            builder.extras = androidx.collection.CallHelpers()
            val retrofit = RetrofitClient(builder).retrofit
            service = retrofit.create(WeatherApi::class.java)
            // 缓存服务实例，后续创建的客户端复用同一个代理
            if (SkyRetrofitManager.syncServices[WeatherApi::class.java] == null) {
                SkyRetrofitManager.syncServices[WeatherApi::class.java] = service
            }
        } else {
            service = SkyRetrofitManager.syncServices[WeatherApi::class.java]
        }
        // The cast fails at runtime if the stored value is null or is not a WeatherApi.
        api = service as WeatherApi
    }

    /**
     * 获取响应的天气
     */
    suspend fun getAllWeatherNow(location: String): HttpResult<NetworkAllWeatherNow> {
        return api.getAllWeatherNow(location)
    }

    /**
     * 查找城市
     */
    suspend fun searchCity(query: String): HttpResult<NetworkSearchResult> {
        return api.searchLocation(query)
    }

    suspend fun updateSubscription(action: String, areas: ArrayList<String>) = api.updateAlarms(action, areas)
}
