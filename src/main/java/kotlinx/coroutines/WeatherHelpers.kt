/*
 * Turns server weather data into what the screens show: a code goes through the table to a type
 * from 0 to 19, or with code type "1" is taken as the type itself ("25" falling to 0), and that
 * type picks icon and widget background. AQI values fall into six bands that index parallel string
 * tables. The dialog helpers only chain SkyDialogBuilder calls; the first two show their dialog at
 * once, the message dialog is only created. Times are compared on Calendar in the device's default
 * zone, after alarm times are parsed from ISO 8601 text with offset into epoch milliseconds.
 */
package kotlinx.coroutines

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.solmevia.skydesign.dialog.SkyDialogBuilder
import com.solmevia.weather.R
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Locale

/**
 * The weather app's own helpers: the consent and permission dialogs, the weather code
 * tables (names, types, icons, widget backgrounds), alarm levels, air quality bands and times.
 *
 * Weather types: 0 unknown, 1 clear, 2 partly cloudy, 3 cloudy, 4 overcast, 5 fog, 6 sand,
 * 7 light rain, 8 moderate rain, 9 heavy rain, 10 thundershower, 11 storm, 12 light snow,
 * 13 moderate snow, 14 heavy snow, 15 snowstorm, 16 haze, 17 shower or sleet, 18 thundershower
 * with hail, 19 dust.
 */
object WeatherHelpers {

    /** The first-start consent dialog; it stays until one of its two buttons is tapped. */
    fun showPrivacyDialog(activity: Activity, positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener): AlertDialog =
        SkyDialogBuilder(activity)
            .setTitle(R.string.privacy_dialog_title)
            .setMessage(R.string.privacy_dialog_message)
            .setPositiveButton(R.string.agree, positive)
            .setNegativeButton(R.string.disagree, negative)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show()

    /** The second dialog after a refusal: basic functions only, agree after all, or exit. */
    fun showBasicFuncDialog(
        activity: Activity,
        basicFunc: DialogInterface.OnClickListener,
        agree: DialogInterface.OnClickListener,
        exit: DialogInterface.OnClickListener,
        cancel: DialogInterface.OnCancelListener,
    ): AlertDialog =
        SkyDialogBuilder(activity)
            .setTitle(R.string.basic_func_dialog_title)
            .setMessage(R.string.basic_func_dialog_message)
            .setPositiveButton(R.string.agree, agree)
            .setNeutralButton(R.string.use_base_func, basicFunc)
            .setNegativeButton(R.string.exit, exit)
            .setForceButtonVertical(true)
            .setCanceledOnTouchOutside(false)
            .setOnCancelListener(cancel)
            .show()

    /** A message with one button that closes it (and calls [listener] when there is one). */
    fun createMessageDialog(context: Context, message: String, listener: DialogInterface.OnClickListener?): AlertDialog =
        SkyDialogBuilder(context)
            .setMessage(message)
            .setPositiveButton(R.string.i_know, listener)
            .create()

    /** The server's weather codes: their type, Chinese name and English name. */
    private val codes: Map<String, Triple<Int, String, String>> = mapOf(
        "0" to Triple(1, "晴", "Sunny"),
        "1" to Triple(1, "晴", "Clear"),
        "2" to Triple(1, "晴", "Fair"),
        "3" to Triple(1, "晴", "Fair"),
        "4" to Triple(3, "多云", "Cloudy"),
        "5" to Triple(2, "晴间多云", "Partly Cloudy"),
        "6" to Triple(2, "晴间多云", "Partly Cloudy"),
        "7" to Triple(2, "大部多云", "Mostly Cloudy"),
        "8" to Triple(2, "大部多云", "Mostly Cloudy"),
        "9" to Triple(4, "阴", "Overcast"),
        "10" to Triple(17, "阵雨", "Shower"),
        "11" to Triple(10, "雷阵雨", "Thundershower"),
        "12" to Triple(18, "雷阵雨伴有冰雹", "Thundershower with Hail"),
        "13" to Triple(7, "小雨", "Light Rain"),
        "14" to Triple(8, "中雨", "Moderate Rain"),
        "15" to Triple(9, "大雨", "Heavy Rain"),
        "16" to Triple(11, "暴雨", "Storm"),
        "17" to Triple(11, "大暴雨", "Heavy Storm"),
        "18" to Triple(11, "特大暴雨", "Severe Storm"),
        "19" to Triple(17, "冻雨", "Ice Rain"),
        "20" to Triple(17, "雨夹雪", "Sleet"),
        "21" to Triple(12, "阵雪", "Snow Flurry"),
        "22" to Triple(12, "小雪", "Light Snow"),
        "23" to Triple(13, "中雪", "Moderate Snow"),
        "24" to Triple(14, "大雪", "Heavy Snow"),
        "25" to Triple(15, "暴雪", "Snowstorm"),
        "26" to Triple(19, "浮尘", "Dust"),
        "27" to Triple(6, "扬沙", "Sand"),
        "28" to Triple(19, "沙尘暴", "Duststorm"),
        "29" to Triple(6, "强沙尘暴", "Sandstorm"),
        "30" to Triple(5, "雾", "Foggy"),
        "31" to Triple(16, "霾", "Haze"),
        "32" to Triple(3, "风", "Windy"),
        "33" to Triple(3, "大风", "Blustery"),
        "34" to Triple(3, "飓风", "Hurricane"),
        "35" to Triple(3, "热带风暴", "Tropical Storm"),
        "36" to Triple(3, "龙卷风", "Tornado"),
        "37" to Triple(1, "冷", "Cold"),
        "38" to Triple(1, "热", "Hot"),
    )

    /** The weather name of a server code, in Chinese for places in China. */
    fun weatherName(code: String, isCN: Boolean): String {
        // A code missing from the table, such as "40", gives the fallback name in the chosen
        // language rather than null.
        val entry = codes[code] ?: return if (isCN) "未知" else "Unknown"
        // The Triple holds type, Chinese name, English name; code "13" gives 小雨 with isCN true and
        // Light Rain with false.
        return if (isCN) entry.second else entry.third
    }

    /** The weather type of a server code; code type "1" means the code already is a type. */
    fun weatherType(code: String, codeType: String): Int =
        if (codeType == "1") code.toIntOrNull()?.takeIf { it in 0..19 } ?: 0 else codes[code]?.first ?: 0

    /** The widget background of a weather type. */
    @DrawableRes
    fun widgetBackground(type: Int, night: Boolean): Int = when {
        // Night wins over every type, so a clear night and a snowy night get the same background.
        night -> R.drawable.widget_bg_night
        type == 1 -> R.drawable.widget_bg_clear
        // Rain types 7 to 11 share a background with the mixed types 17 and 18.
        type in 7..11 || type == 17 || type == 18 -> R.drawable.widget_bg_rain
        type in 12..15 -> R.drawable.widget_bg_snow
        // Sand 6 and dust 19 share one background; what is left, such as 0, 2 to 5 and 16, falls
        // to the cloudy one.
        type == 6 || type == 19 -> R.drawable.widget_bg_dust
        else -> R.drawable.widget_bg_cloudy
    }

    /** The icon of a weather type. */
    @DrawableRes
    fun weatherIcon(type: Int, night: Boolean): Int = when (type) {
        // Only clear (1) and partly cloudy (2) have night variants; every other type shows the
        // same icon day and night.
        1 -> if (night) R.drawable.ic_weather_clear_night else R.drawable.ic_weather_sunny
        2 -> if (night) R.drawable.ic_weather_partly_cloudy_night else R.drawable.ic_weather_partly_cloudy
        3 -> R.drawable.ic_weather_cloudy
        4 -> R.drawable.ic_weather_overcast
        5 -> R.drawable.ic_weather_fog
        6, 19 -> R.drawable.ic_weather_sand
        7, 8, 17 -> R.drawable.ic_weather_rain
        // Storm 11 takes the heavy rain icon; the thunder icon is kept for 10 and 18.
        9, 11 -> R.drawable.ic_weather_heavy_rain
        10, 18 -> R.drawable.ic_weather_thunder
        12, 13 -> R.drawable.ic_weather_snow
        14, 15 -> R.drawable.ic_weather_heavy_snow
        // Types outside 1 to 19, such as 0 or 25, reach the unknown icon.
        16 -> R.drawable.ic_weather_haze
        else -> R.drawable.ic_weather_unknown
    }

    /** The icon of an alarm level (blue, yellow, orange, red); 0 for any other level. */
    @DrawableRes
    fun alarmLevelIcon(level: String): Int = when (level.lowercase(Locale.ROOT)) {
        "blue", "蓝色" -> R.drawable.ic_alarm_blue
        "yellow", "黄色" -> R.drawable.ic_alarm_yellow
        "orange", "橙色" -> R.drawable.ic_alarm_orange
        "red", "红色" -> R.drawable.ic_alarm_red
        else -> 0
    }

    /** Whether the hour "HH:mm" is the hour that [serverTime] (epoch ms) falls in. */
    fun isServerHour(formatTime: String, serverTime: Long): Boolean {
        // Only the text before the first colon is read: "08:30" gives 8, "8" with no colon gives
        // 8, and "ab:30" returns false.
        val hour = formatTime.substringBefore(':').toIntOrNull() ?: return false
        // The server time is read in the device's default time zone, so the same epoch value can
        // fall in a different hour on a device in another zone.
        return Calendar.getInstance().apply { timeInMillis = serverTime }.get(Calendar.HOUR_OF_DAY) == hour
    }

    /**
     * Upper bounds are inclusive, so 50 is band 0 and 51 band 1; values of 0 or below land in band
     * 0 and anything above 300 in band 5, so the index always fits the six-entry tables.
     */
    private fun band(aqi: Int): Int = when {
        aqi <= 50 -> 0
        aqi <= 100 -> 1
        // An AQI of 120 passes 50 and 100 and stops here, giving band 2 and so aqi_level_3 and
        // aqi_tips_3.
        aqi <= 150 -> 2
        aqi <= 200 -> 3
        aqi <= 300 -> 4
        else -> 5
    }

    /** The air quality level of an AQI value. */
    fun airQualityLevel(context: Context, aqi: Int): String = context.getString(
        intArrayOf(R.string.aqi_level_1, R.string.aqi_level_2, R.string.aqi_level_3,
            R.string.aqi_level_4, R.string.aqi_level_5, R.string.aqi_level_6)[band(aqi)]
    )

    /** The advice for an AQI value. */
    @StringRes
    fun airQualityTips(aqi: Int): Int = intArrayOf(R.string.aqi_tips_1, R.string.aqi_tips_2, R.string.aqi_tips_3,
        R.string.aqi_tips_4, R.string.aqi_tips_5, R.string.aqi_tips_6)[band(aqi)]

    /** An alarm time (ISO 8601 with offset) in epoch ms; 0 when it can't be read. */
    fun alarmTimeMillis(time: String): Long = try {
        // The offset in the text only fixes the moment; the epoch value is the same whatever zone
        // the device is in.
        OffsetDateTime.parse(time).toInstant().toEpochMilli()
    } catch (e: Exception) {
        // Any parse failure, a missing offset included, gives 0 instead of throwing.
        0L
    }

    /**
     * The day of an alarm's end as the dialog shows it: today, tomorrow, or the date written with
     * the date fields of [pattern]; "" without an end time.
     */
    fun alarmEndDay(context: Context, endTime: String?, serverTime: Long, pattern: String): String {
        // Null and empty end times both give an empty day text.
        if (endTime.isNullOrEmpty()) return ""
        // The end goes through alarmTimeMillis, so an unreadable one becomes 0 ms and is compared
        // like any other time.
        val end = Calendar.getInstance().apply { timeInMillis = alarmTimeMillis(endTime) }
        val now = Calendar.getInstance().apply { timeInMillis = serverTime }
        // Cloned so adding a day moves only tomorrow; add rolls over the year, so the day after a
        // year's last day is day 1 of the next.
        val tomorrow = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
        // Compares year and day of year only, so any two times within one calendar day of the
        // default zone match whatever their hours.
        fun sameDay(a: Calendar, b: Calendar) =
            a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        // Today is tested before tomorrow; an end in the past or further ahead falls through to a
        // written date.
        return when {
            sameDay(end, now) -> context.getString(R.string.today)
            sameDay(end, tomorrow) -> context.getString(R.string.tomorrow)
            else -> {
                // Drops hour, minute, second, millisecond and AM/PM fields with the spaces or
                // colons before them: "yyyy/MM/dd HH:mm" loses " HH" and ":mm" and becomes
                // "yyyy/MM/dd", as uppercase M (month) is not matched.
                val datePattern = pattern.replace(Regex("[\\s:]*[hHkKmsSa]+"), "").trim()
                // Written in the configuration's first locale, so month names follow the user's
                // language.
                SimpleDateFormat(datePattern, context.resources.configuration.locales[0]).format(end.time)
            }
        }
    }
}
