/*
 * Makes one request to each of three ServiceProvider endpoints against the test server and checks
 * that each carried the same common query parameters: app id, language, DEVICE_ID and a timestamp.
 * The time taken before the requests bounds the timestamp from below and the time after them
 * bounds it from above. So the timestamp must be a wall-clock value in milliseconds, taken during
 * the run.
 */
package request

import com.solmevia.weather.WeatherServerTest
import com.solmevia.weather.repository.ServiceProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestParamsFactoryTest : WeatherServerTest() {

    @Test
    fun commonParamsReachEveryRequest() {
        val start = System.currentTimeMillis()
        runBlocking {
            ServiceProvider.getWeatherInfo(city("NO2001", "Oslo")).first()
            ServiceProvider.searchCity("Oslo", "Oslo").first()
            ServiceProvider.subscribe(arrayListOf("NO2001")).first()
        }
        for (endpoint in listOf("weather/all", "location/search", "alarm/subscription")) {
            // lastQuery gives null for an endpoint that was never called, so the !! fails the test
            // if a request went elsewhere.
            val query = server.lastQuery(endpoint)!!
            println("$endpoint: $query")
            assertEquals(listOf("YOUR_APP_ID", "en-US", DEVICE_ID), listOf(query["app_id"], query["lang"], query["device_id"]))
            assertTrue(query["timestamp"]!!.toLong() in start..System.currentTimeMillis())
        }
    }
}
