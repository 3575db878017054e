/*
 * Fills the 4x2 home-screen weather widget from a cached weather snapshot stored as JSON. The
 * system's onUpdate and notifyAppWidgetViewDataChanged both go through updateAppWidget, which
 * parses the cache, picks the alarm or plain layout, has doUpdateAppWidget fill the views and
 * pushes them to AppWidgetManager for each widget id. notifyAppWidgetReset skips the cache and
 * pushes the plain layout filled with placeholders. doUpdateAppWidget builds the hourly strip one
 * cell at a time through createHourlyView, which also draws the empty placeholder cells.
 */
package com.solmevia.weather.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.os.ConfigurationCompat
import app.logging.Logger
import com.google.gson.Gson
import com.solmevia.weather.R
import com.solmevia.weather.WeatherApplication
import com.solmevia.weather.model.HourlyInfo
import com.solmevia.weather.model.WeatherInfo
import kotlinx.coroutines.WeatherHelpers
import kotlinx.coroutines.launch
import comparators.AlarmComparator
import java.util.Calendar
import java.util.TimeZone

class AppWidget4x2Provider : BaseAppWidgetProvider() {

    companion object {
        const val TAG = "AppWidget4x2Provider"

        /**
         * Synchronous, unlike the data path: every instance gets the plain layout with null info,
         * so it shows the placeholder text and six empty hourly cells whatever the cache holds.
         */
        fun notifyAppWidgetReset(context: Context) {
            Logger.logDebug(TAG, "[notifyAppWidgetReset]")
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, AppWidget4x2Provider::class.java))
            for (appWidgetId in ids) {
                val views = RemoteViews(context.packageName, R.layout.appwidget_4x2)
                doUpdateAppWidget(context, views, null)
                manager.updateAppWidget(appWidgetId, views)
            }
        }

        /**
         * Runs updateAppWidget once per id in turn, so the cache is read and parsed again for each
         * instance.
         */
        suspend fun notifyAppWidgetViewDataChanged(context: Context) {
            Logger.logInfo(TAG, "[notifyAppWidgetViewDataChanged]")
            val manager = AppWidgetManager.getInstance(context);
            val ids = manager.getAppWidgetIds(ComponentName(context, AppWidget4x2Provider::class.java))
            for (appWidgetId in ids) {
                updateAppWidget(context, manager, appWidgetId)
            }
        }

        /**
         * Fills the given views in place and never calls updateAppWidget itself, so the caller
         * must push them afterwards; a null info selects the placeholder branch.
         */
        private fun doUpdateAppWidget(context: Context, views: RemoteViews, info: WeatherInfo?) {
            Logger.logInfo(TAG, "[doUpdateAppWidget]")

            // Tapping the background opens the main pending intent in both the data and the
            // placeholder branch.
            views.setOnClickPendingIntent(
                android.R.id.background,
                BaseAppWidgetProvider.PendingIntentFactory.getMainPendingIntent(context)
            )

            // 背景
            views.setInt(
                android.R.id.background, "setBackgroundResource",
                WeatherHelpers.widgetBackground(info?.weatherType ?: 0, info?.isNight ?: false),
            )

            if (info != null) {
                views.setTextViewText(R.id.city, info.locationArea)
                views.setTextViewText(R.id.temperature, info.temperature)
                views.setTextViewText(R.id.weather_name, info.name)
                views.setTextViewText(
                    R.id.high_and_low_temperature,
                    context.resources.getString(R.string.temperature, info.highTemperature)
                            + " / " + context.resources.getString(R.string.temperature, info.lowTemperature)
                )

                // Only the alarm that AlarmComparator sorts first is shown. R.id.alarmTv is
                // touched only here, which matches updateAppWidget choosing the alarm layout
                // exactly when alarms are present.
                if (!info.alarms.isNullOrEmpty()) {
                    val alarm = info.alarms?.sortedWith(AlarmComparator())?.get(0)
                    views.setTextViewText(R.id.alarmTv, alarm?.title)
                    views.setTextViewCompoundDrawables(
                        R.id.alarmTv,
                        WeatherHelpers.alarmLevelIcon(alarm?.level ?: ""),
                        0, 0, 0
                    )
                }
                // With a null or empty hourly list this block is skipped, so hourly_layout is not
                // cleared and keeps whatever the inflated layout holds.
                if (!info.hourlyList.isNullOrEmpty()) {
                    val hourly = info.hourlyList ?: emptyList()
                    if (hourly.isNotEmpty()) {
                        val list = mutableListOf<HourlyInfo>()
                        list.addAll(hourly)

                        // When WeatherHelpers.isServerHour holds for the first hour and serverTime, that hour is dropped
                        // so the "now" entry below takes its place rather than sitting beside it.
                        if (WeatherHelpers.isServerHour(hourly[0].formatTime ?: "", info.serverTime)) {
                            list.removeAt(0)
                        }
                        // Example: 24 hourly entries whose first passes isServerHour become 23,
                        // then 24 with "now" at index 0. If the first does not pass, "now" is
                        // followed by the first five hours as given. A list of 3 that does not
                        // pass yields 4 cells.
                        list.add(
                            0,
                            HourlyInfo(
                                context.getString(R.string.now), 0L, info.timezone,
                                info.weatherType, info.temperature, info.isNight
                            )
                        )
                        // Clearing first stops cells from piling up when views built on an earlier
                        // layout are updated again.
                        views.removeAllViews(R.id.hourly_layout)
                        // At most six cells: the "now" entry plus five hours; a shorter list
                        // gives fewer cells.
                        for ((index, item) in list.take(6).withIndex()) {
                            views.addView(R.id.hourly_layout, createHourlyView(context, index, item))
                        }
                    }
                }
            } else {
                views.setTextViewText(R.id.city, context.resources.getString(R.string.no_location_city))
                views.setTextViewText(R.id.temperature, "--")
                views.setTextViewText(R.id.weather_name, context.resources.getString(R.string.app_name))
                views.setTextViewText(
                    R.id.high_and_low_temperature,
                    context.resources.getString(R.string.high_and_low_temperature)
                )
                views.removeAllViews(R.id.hourly_layout)
                // 0..5 is inclusive, giving six placeholder cells, the same count as the data
                // branch's take(6).
                for (i in 0..5) {
                    views.addView(
                        R.id.hourly_layout,
                        createHourlyView(context, i, null)
                    )
                }
            }
        }

        /**
         * Index drives the label: slot 0 is where doUpdateAppWidget puts its "now" entry, so its
         * formatTime is shown as given; later slots format timeInMillis in the entry's own time
         * zone. A null item only reveals R.id.not_data and sets no text.
         */
        private fun createHourlyView(context: Context, index: Int, item: HourlyInfo?): RemoteViews {
            val view = RemoteViews(context.packageName, R.layout.item_appwidget_hourly)
            if (item != null) {
                // Time text is 12dp with a 24-hour clock and 10dp otherwise.
                view.setTextViewTextSize(
                    R.id.time,
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (DateFormat.is24HourFormat(context)) 12f else 10f
                )
                if (index == 0) {
                    view.setTextViewText(R.id.time, item.formatTime)
                } else {
                    // An unrecognised time zone ID makes TimeZone.getTimeZone return GMT, so the
                    // hour is then shown in GMT rather than the device zone.
                    val timeZone = TimeZone.getTimeZone(item.timezone ?: "")
                    val date = Calendar.getInstance()
                    date.timeZone = timeZone ?: Calendar.getInstance().timeZone
                    date.timeInMillis = item.timeInMillis ?: 0L
                    val is24HourFormat = DateFormat.is24HourFormat(context)
                    // getBestDateTimePattern adapts the skeleton to the first configured locale,
                    // with "Hm" for 24-hour and the hour_format resource otherwise.
                    view.setTextViewText(
                        R.id.time,
                        android.text.format.DateFormat.format(
                            android.text.format.DateFormat.getBestDateTimePattern(
                                ConfigurationCompat.getLocales(context.resources.configuration).get(0),
                                if (is24HourFormat) "Hm" else context.resources.getString(R.string.hour_format)
                            ),
                            date
                        )
                    )
                }
                view.setImageViewResource(
                    R.id.icon,
                    WeatherHelpers.weatherIcon(item.weatherType ?: 0, item.isNight ?: false)
                )
                view.setTextViewText(R.id.temperature, context.resources.getString(R.string.temperature, item.temperature))
                // Hides the no-data marker, which the null-item branch shows instead.
                view.setViewVisibility(R.id.not_data, View.GONE)
            } else {
                view.setViewVisibility(R.id.not_data, View.VISIBLE)
            }

            return view
        }

        private suspend fun updateAppWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
            // Any parse failure is logged and treated as no data, which leads to the placeholder
            // branch of doUpdateAppWidget.
            val weatherInfo = try {
                Gson().fromJson(
                    preferenceStorage.getCacheWeatherInfo(),
                    WeatherInfo::class.java
                )
            } catch (e: Exception) {
                Logger.logErrorFormatted(TAG, "${e.message}Parse weatherInfo error message = ")
                null
            }

            Logger.logDebug(TAG, "[updateAppWidget]")
            // The alarm layout is used only when the parsed info has a non-empty alarms list; null
            // info or no alarms give the plain layout.
            val views = RemoteViews(
                context.packageName,
                if (weatherInfo?.alarms.isNullOrEmpty()) R.layout.appwidget_4x2 else R.layout.appwidget_alarm_4x2
            )

            doUpdateAppWidget(context, views, weatherInfo)

            manager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Logger.logInfo(TAG, "[onUpdate]")
        // updateAppWidget suspends, so the work runs in the application scope and onUpdate returns
        // before any widget is redrawn; ids are handled one after another inside a single
        // coroutine.
        WeatherApplication.applicationScope.launch {
            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId)
            }
        }
    }

    /**
     * The work name is the same string as this provider's log tag.
     */
    override fun getUniqueWorkName(): String {
        return TAG
    }
}
