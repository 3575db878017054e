/*
 * Builds one WeatherInfo for an area and emits it to a flow collector. The AreaInfo is turned into
 * a query string and sent through ServiceProvider.weatherClient.getAllWeatherNow. A JSON string
 * from DebugOverrides can replace the returned payload. The current, hourly, daily, air and alarm
 * sections are then copied onto WeatherInfo, with empty strings or zero standing in for absent
 * values. Sunrise and sunset strings become epoch milliseconds in the location's time zone, and a
 * day or night flag is set for the whole result and for each hourly entry. When there is no
 * payload, null is emitted instead.
 */
package com.solmevia.weather.repository

import com.google.gson.Gson
import com.google.gson.internal.DebugOverrides
import com.solmevia.weather.model.AlarmInfo
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.model.DailyInfo
import com.solmevia.weather.model.HourlyInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.network.model.NetworkAllWeatherNow
import java.text.SimpleDateFormat
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.WeatherHelpers
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetch all weather now data from server.
 */
suspend fun fetchAllWeatherNow(areaInfo: AreaInfo, emitter: FlowCollector<WeatherInfo?>) {
    // This changes the caller's AreaInfo. With city "X" and no area, area becomes "X", so the
    // equality check below sends "{city:X}" rather than "{city:X,area:X}".
    if (!areaInfo.city.isNullOrEmpty() && areaInfo.area.isNullOrEmpty()) {
        areaInfo.area = areaInfo.city
    }
    // For location requests, coordinates are used ahead of names. Otherwise a non-empty id is sent
    // as key, with city plus area as the fallback. A null field is written into the string as the
    // text null.
    val locationQuery = if (areaInfo.isLocation) {
        // request by geographical position
        if (!areaInfo.lat.isNullOrEmpty() && !areaInfo.lng.isNullOrEmpty()) {
            "{latitude:${areaInfo.lat},longitude:${areaInfo.lng}}"
        } else {
            if (areaInfo.city == areaInfo.area) {
                "{city:${areaInfo.city}}"
            } else {
                "{city:${areaInfo.city},area:${areaInfo.area}}"
            }
        }
    } else {
        // request by city area id
        if (!areaInfo.id.isNullOrEmpty()) {
            "{key:${areaInfo.id}}"
        } else {
            "{city:${areaInfo.city},area:${areaInfo.area}}"
        }
    }
    // The network call runs even when debug JSON later replaces its payload, so serverTime always
    // comes from this response.
    val networkResult = ServiceProvider.weatherClient.getAllWeatherNow(locationQuery)
    val serverTime = networkResult.server_time * 1000 //To Milliseconds
    var weatherNow: NetworkAllWeatherNow? = null
    // When DebugOverrides.weatherJson is non-empty, that JSON is parsed and used in place of the network data.
    val mockWeatherJson = DebugOverrides.weatherJson
    if (mockWeatherJson.isNullOrEmpty()) {
        weatherNow = networkResult.data
    } else {
        val gson = Gson()
        weatherNow = gson.fromJson(mockWeatherJson, NetworkAllWeatherNow::class.java)
    }

    // Collectors receive null when neither the server nor the override yields a payload, and
    // nothing else is emitted in that case.
    if (weatherNow == null) {
        emitter.emit(null)
        return
    }
    val weatherInfo = weatherNow.run {
        // Inside apply, bare names such as timezone, date and todaySunRise refer to WeatherInfo
        // properties. That is why they are assigned before the later blocks that read them.
        WeatherInfo(temperature = now?.temperature ?: "").apply {
            name = WeatherHelpers.weatherName(
                now?.code ?: "0",
                location?.country == "CN"
            )
            createTime = now?.createTime ?: ""
            timezone = location?.timezone ?: ""
            locationId = location?.id ?: ""
            locationArea = location?.name ?: ""
            // A non-empty DebugOverrides.weatherCode replaces the code only for weatherType; name
            // above still uses the server code.
            weatherType = WeatherHelpers.weatherType(
                if (!DebugOverrides.weatherCode.isNullOrEmpty()) {
                    DebugOverrides.weatherCode as String
                } else {
                    now?.code ?: "0"
                },
                now?.code_type ?: "0"
            )
            highTemperature = daily?.getOrNull(0)?.high ?: ""
            lowTemperature = daily?.getOrNull(0)?.low ?: ""
            hourlyList = hourly?.map {
                val timezone = location?.timezone ?: ""
                val formTime = it.time ?: "00:00"
                HourlyInfo(
                    formatTime = (it.time ?: "00:00").let { time ->
                        val formatter = DateTimeFormatter.ofPattern("HH:mm")
                        // Reformats the hour and minute as written in the string's own offset. A
                        // time not in ISO offset form makes parse throw, and the exception leaves
                        // this function.
                        formatter.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(time))
                    },
                    timeInMillis = if (timezone.isNotEmpty()) {
                        // The XXX pattern reads the offset from the string itself, so that offset
                        // decides the instant. The location time zone only decides whether a value
                        // is computed at all, giving 0 when it is empty. Unparseable text throws
                        // ParseException.
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).run {
                            timeZone = TimeZone.getTimeZone(timezone)
                            parse(formTime)?.time ?: 0
                        }
                    } else {
                        0L
                    },
                    timezone = timezone,
                    weatherType = WeatherHelpers.weatherType(
                        it.code ?: "",
                        it.code_type ?: ""
                    ),
                    temperature = it.temperature ?: ""
                )
            }
            // Keeps at most 9 days: a 12-entry daily list maps only indices 0 to 8, and subList is
            // a view over daily.
            dailyList = (if ((daily?.size ?: 0) > 9) {
                daily?.subList(0, 9)
            } else {
                daily
            })?.map {
                DailyInfo(
                    date = it.date ?: "",
                    timezone = location?.timezone ?: "",
                    name = WeatherHelpers.weatherName(
                        it.code_day ?: "0",
                        location?.country == "CN"
                    ),
                    weatherType = WeatherHelpers.weatherType(
                        it.code_day ?: "0",
                        it.code_day_type ?: ""
                    ),
                    lowTemperature = it.low ?: "",
                    highTemperature = it.high ?: ""
                )
            }
            // Index 0 is treated as today and index 1 as tomorrow; a missing entry leaves an empty
            // string.
            date = daily?.getOrNull(0)?.date ?: ""
            todaySunRise = daily?.getOrNull(0)?.sun_rise ?: ""
            todaySunSet = daily?.getOrNull(0)?.sun_set ?: ""
            tomorrowSunRise = daily?.getOrNull(1)?.sun_rise ?: ""
            tomorrowSunSet = daily?.getOrNull(1)?.sun_set ?: ""
            // This runs only when daily[0] exists, because todaySunRise is non-empty only then, so
            // get(0) stays in range. The date and a time such as "06:10" are joined with a space
            // and parsed in the location zone.
            if (todaySunRise.isNotEmpty()) {
                val timezone = location?.timezone ?: ""
                val dateAndSunRiseTime = daily?.get(0)?.let {
                    it.date.plus(" ").plus(todaySunRise)
                } ?: ""
                val sunRiseTime = if (timezone.isNotEmpty()) {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse(dateAndSunRiseTime)?.time ?: 0
                    }
                } else {
                    0L
                }
                todaySunRiseTimeInMillis = sunRiseTime
            }
            if (todaySunSet.isNotEmpty()) {
                val timezone = location?.timezone ?: ""
                val dateAndSunSetTime = daily?.get(0)?.let {
                    it.date.plus(" ").plus(todaySunSet)
                } ?: ""
                val sunSetTime = if (timezone.isNotEmpty()) {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse(dateAndSunSetTime)?.time ?: 0
                    }
                } else {
                    0L
                }
                todaySunSetTimeInMillis = sunSetTime
            }
            // The same conversion for tomorrow reads daily[1]. When the strings are empty, the
            // millis fields are left unassigned.
            if (tomorrowSunRise.isNotEmpty()) {
                val timezone = location?.timezone ?: ""
                val dateAndSunRiseTime = daily?.get(1)?.let {
                    it.date.plus(" ").plus(tomorrowSunRise)
                } ?: ""
                val sunRiseTime = if (timezone.isNotEmpty()) {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse(dateAndSunRiseTime)?.time ?: 0
                    }
                } else {
                    0L
                }
                tomorrowSunRiseTimeInMillis = sunRiseTime
            }
            if (tomorrowSunSet.isNotEmpty()) {
                val timezone = location?.timezone ?: ""
                val dateAndSunSetTime = daily?.get(1)?.let {
                    it.date.plus(" ").plus(tomorrowSunSet)
                } ?: ""
                val sunSetTime = if (timezone.isNotEmpty()) {
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse(dateAndSunSetTime)?.time ?: 0
                    }
                } else {
                    0L
                }
                tomorrowSunSetTimeInMillis = sunSetTime
            }
            // Numeric strings pass through Float, so fractions truncate toward zero: "12.7" gives
            // 12 and "-3.5" gives -3. A null section gives 0, while non-numeric text throws
            // NumberFormatException.
            airQuality = city_air?.aqi?.toFloat()?.toInt() ?: 0
            airLevel = city_air?.quality ?: ""
            ultraviolet = now?.ultraviolet?.toFloat()?.toInt() ?: 0
            windScale = now?.wind_scale ?: ""
            windDirection = now?.wind_direction ?: ""
            feelsLike = now?.feels_like?.toFloat()?.toInt() ?: 0
            humidity = now?.humidity ?: ""
            visibility = now?.visibility?.toFloat()?.toInt() ?: 0
            pressure = now?.pressure?.toFloat()?.toInt() ?: 0
            pm25 = city_air?.pm25?.toFloat()?.toInt() ?: 0
            no2 = city_air?.no2?.toFloat()?.toInt() ?: 0
            o3 = city_air?.o3?.toFloat()?.toInt() ?: 0
            pm10 = city_air?.pm10?.toFloat()?.toInt() ?: 0
            co = city_air?.co?.toFloat()?.toInt() ?: 0
            so2 = city_air?.so2?.toFloat()?.toInt() ?: 0

            // this@run selects the payload's alarms; a bare alarms here would mean the WeatherInfo
            // property being assigned.
            alarms = this@run.alarms?.map {
                val timezone = location?.timezone ?: ""
                AlarmInfo(
                    location_id = it.location_id ?: 0,
                    alert_id = it.alert_id ?: "",
                    type = it.type ?: "",
                    level = it.level ?: "",
                    description = it.description ?: "",
                    start_time = it.start_time ?: "",
                    end_time = it.end_time ?: "",
                    title = it.title ?: "",
                    source = it.source ?: "",
                    timezone = timezone
                )
            }
            // this@apply is needed because the local serverTime in milliseconds shadows the
            // property of the same name.
            this@apply.serverTime = serverTime
            // A non-empty DebugOverrides.dayOrNight overrides the computed value: "1" means night, anything else
            // means day.
            this@apply.isNight = if (DebugOverrides.dayOrNight.isNullOrEmpty()) {
                // Formatting and then re-parsing in the location zone drops the seconds, so the
                // current time is compared at minute precision with sunrise and sunset on
                // daily[0]'s date. Example: with sunrise 06:10 and sunset 18:30, a local server
                // time of 19:05 gives night and 12:00 gives day. A missing zone, date or sun time
                // gives day.
                if (timezone.isNotEmpty() &&
                    date.isNotEmpty() &&
                    todaySunRise.isNotEmpty() &&
                    todaySunSet.isNotEmpty()
                ) {
                    val serverTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        format(Date().apply {
                            time = serverTime
                        })
                    }
                    val serverTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse(serverTimeStr)?.time ?: 0
                    }
                    val todaySunRiseTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse("$date $todaySunRise")?.time ?: 0
                    }
                    val todaySunSetTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).run {
                        timeZone = TimeZone.getTimeZone(timezone)
                        parse("$date $todaySunSet")?.time ?: 0
                    }
                    serverTime > todaySunSetTime || serverTime < todaySunRiseTime
                } else {
                    false
                }
            } else {
                DebugOverrides.dayOrNight == "1"
            }
            // Each hourly flag compares only clock times parsed in the default zone, ignoring
            // dates. With sunrise 06:10 and sunset 18:30, entries at 19:00 and 05:00 are both
            // night. Without formatTime or sun times, the hour counts as day.
            hourlyList?.let { hourlyList ->
                hourlyList.forEach {
                    val formatTime = it.formatTime ?: ""
                    if (formatTime.isNotEmpty() && todaySunRise.isNotEmpty() && todaySunSet.isNotEmpty()) {
                        val hourlyTime = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(formatTime)?.time ?: 0
                        val sunRiseTime = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(todaySunRise)?.time ?: 0
                        val sunSetTime = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(todaySunSet)?.time ?: 0
                        it.isNight = hourlyTime > sunSetTime || hourlyTime < sunRiseTime
                    } else {
                        it.isNight = false
                    }
                }
            }
        }
    }
    emitter.emit(weatherInfo)
}
