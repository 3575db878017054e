package com.solmevia.weather.network

import com.solmevia.weather.network.http.HttpResult
import com.solmevia.weather.network.model.NetworkAllWeatherNow
import com.solmevia.weather.network.model.NetworkSearchResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The weather server's endpoints. Every request also carries the common parameters (app_id, lang,
 * timestamp, device_id) that RequestParamsFactory provides.
 */
interface WeatherApi {

    /**
     * Weather now, daily, hourly, city air, alarms and suggestion of one place; [location] is
     * `{latitude:..,longitude:..}`, `{city:X}`, `{city:X,area:Y}` or `{key:<location id>}`.
     */
    @GET("weather/all")
    suspend fun getAllWeatherNow(@Query("location") location: String): HttpResult<NetworkAllWeatherNow>

    /** The places whose name matches [query]. */
    @GET("location/search")
    suspend fun searchLocation(@Query("query") query: String): HttpResult<NetworkSearchResult>

    /**
     * Changes the device's alert subscriptions: [action] "add" or "delete" the location ids in
     * [areas], or "remove" them all; answers whether the server took it.
     */
    @FormUrlEncoded
    @POST("alarm/subscription")
    suspend fun updateAlarms(@Field("action") action: String, @Field("areas") areas: ArrayList<String>): HttpResult<Boolean>
}
