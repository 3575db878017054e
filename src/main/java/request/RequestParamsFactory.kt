/*
 * Builds the common parameters added to each network request: a fixed app id, the device locale as
 * language-country, the current time in milliseconds and a device id from the push service;
 * attaching headers does nothing here.
 */
package request

import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.weather.WeatherApplication
import drawable.RequestHeaders
import interceptor.RequestParams
import interceptor.RequestParamsProvider
import net.NetRequest
import param.Param

class RequestParamsFactory : RequestParamsProvider {
    override fun provideParams(request: NetRequest): RequestParams {
        val builder=RequestParams.Builder(request)
        builder.add(Param("app_id","YOUR_APP_ID"))
        val node1=WeatherApplication.appContext.resources.configuration.locale.language
        val node2=WeatherApplication.appContext.resources.configuration.locale.country
        // Joins language and country, so "en" and "US" give "en-US", and an empty country gives
        // "en-".
        val lang="$node1-$node2"
        builder.add(Param("lang",lang))
        val timestamp="${System.currentTimeMillis()}"
        builder.add(Param("timestamp",timestamp))
        // This is null when the push service holds no value, and that null goes into the parameter
        // as it is.
        val uniqId=MsCoreManager.pushService.value?.getDeviceId()
        builder.add(Param("device_id",uniqId))
        return RequestParams(builder)
    }

    override fun attach(request: NetRequest, headers: RequestHeaders) {

    }
}
