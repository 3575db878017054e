/*
 * Holds one location's weather snapshot as a mutable model. Only temperature is a constructor
 * property; every other value is a body property that starts empty, zero, false or null and is set
 * after construction. Because of this, the generated copy() carries over temperature alone, and
 * every other field in a copy is back at its default. Equality and hashing look at temperature
 * only, and toString is written out by hand so that it shows every field.
 */
package com.solmevia.weather.model

import androidx.annotation.Keep

/**
 * 天气实体
 * [temperature] 温度值
 */
@Keep
data class WeatherInfo(
    var temperature: String
) {
    // 城市名
    var name: String = ""
    // 当前数据更新时间
    var createTime: String = ""
    // 当前城市所在的时区
    var timezone: String = ""
    // 地区id（和风）
    var locationId: String = ""
    // 城市区域
    var locationArea: String = ""
    // 当前的天气状况
    var weatherType: Int = 0
    // 最高温度
    var highTemperature: String = ""
    // 最低温度
    var lowTemperature: String = ""
    // 当前小时天气
    var hourlyList: List<HourlyInfo>? = null
    // 每周天气
    var dailyList: List<DailyInfo>? = null
    // 当日
    var date: String = ""
    // 当日日出
    var todaySunRise: String = ""
    // 当日日落
    var todaySunSet: String = ""
    // 次日日出
    var tomorrowSunRise: String = ""
    // 次日日落
    var tomorrowSunSet: String = ""
    // 当日日出时间戳
    var todaySunRiseTimeInMillis: Long = 0
    // 当日日落时间戳
    var todaySunSetTimeInMillis: Long = 0
    // 次日日出时间戳
    var tomorrowSunRiseTimeInMillis: Long = 0
    // 次日日落时间戳
    var tomorrowSunSetTimeInMillis: Long = 0
    // 空气质量
    var airQuality: Int = 0
    // 空气等级
    var airLevel: String = ""
    // 紫外线
    var ultraviolet: Int = 0
    // 风力
    var windScale: String = ""
    // 风向
    var windDirection: String = ""
    // 体感温度
    var feelsLike: Int = 0
    // 湿度
    var humidity: String = ""
    // 能见度
    var visibility: Int = 0
    // 大气压
    var pressure: Int = 0
    // 细颗粒物(2.5μm)
    var pm25: Int = 0
    // 二氧化氮
    var no2: Int = 0
    // 臭氧
    var o3: Int = 0
    // 可吸入颗粒物(10μm)
    var pm10: Int = 0
    // 一氧化碳
    var co: Int = 0
    // 二氧化硫
    var so2: Int = 0
    /**
     * Null means no list was set, which is different from an empty list; toString prints it as
     * "null".
     */
    var alarms: List<AlarmInfo>?= null
    var serverTime: Long = 0
    var isNight: Boolean = false

    /**
     * Compares only the temperature strings. Two instances for different cities that both have
     * temperature "25" are equal, and no other field affects the result. Keep this in step with
     * hashCode, because hash-based collections rely on both.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherInfo) return false

        if (temperature != other.temperature) return false

        return true
    }

    /**
     * Hashes the same single field that equals compares, so equal instances always share a hash
     * code. Any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        return temperature.hashCode()
    }

    /**
     * Written by hand because a data class's generated toString covers only constructor
     * properties, and here that would print temperature alone. Any new body property must be added
     * to this string to appear in logs.
     */
    override fun toString(): String {
        return "WeatherInfo(temperature='$temperature', " +
                "name='$name', " +
                "createTime='$createTime', " +
                "timezone='$timezone', " +
                "locationId='$locationId', " +
                "locationArea='$locationArea', " +
                "weatherType=$weatherType, " +
                "highTemperature='$highTemperature', " +
                "lowTemperature='$lowTemperature', " +
                "hourlyList=$hourlyList, " +
                "dailyList=$dailyList, " +
                "date='$date', " +
                "todaySunRise='$todaySunRise', " +
                "todaySunSet='$todaySunSet', " +
                "tomorrowSunRise='$tomorrowSunRise', " +
                "tomorrowSunSet='$tomorrowSunSet', " +
                "todaySunRiseTimeInMillis=$todaySunRiseTimeInMillis, " +
                "todaySunSetTimeInMillis=$todaySunSetTimeInMillis, " +
                "tomorrowSunRiseTimeInMillis=$tomorrowSunRiseTimeInMillis, " +
                "tomorrowSunSetTimeInMillis=$tomorrowSunSetTimeInMillis, " +
                "airQuality=$airQuality, " +
                "airLevel='$airLevel', " +
                "ultraviolet=$ultraviolet, " +
                "windScale='$windScale', " +
                "windDirection='$windDirection', " +
                "feelsLike=$feelsLike, " +
                "humidity='$humidity', " +
                "visibility=$visibility, " +
                "pressure=$pressure, " +
                "pm25=$pm25, " +
                "no2=$no2, " +
                "o3=$o3, " +
                "pm10=$pm10, " +
                "co=$co, " +
                "so2=$so2, " +
                "alarms=$alarms, " +
                "serverTime=$serverTime, " +
                "isNight=$isNight" +
                ")"
    }
}
