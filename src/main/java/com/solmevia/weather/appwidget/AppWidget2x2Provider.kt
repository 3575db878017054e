/*
 * Home-screen widget provider that draws cached weather into RemoteViews. An update reads a cached
 * WeatherInfo JSON string from preferenceStorage and parses it with Gson. It picks the alarm
 * layout when alarms exist and fills the views through bindWidgetViews, which has a placeholder
 * branch for missing data. onUpdate runs this for each widget id on the application coroutine
 * scope, and notifyAppWidgetViewDataChanged does the same for every installed instance.
 * notifyAppWidgetReset pushes the placeholder to all instances.
 */
package com.solmevia.weather.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.TypedValue
import android.widget.RemoteViews

import app.logging.logDebug
import app.logging.logErrorFormatted
import app.logging.logInfo

import com.google.gson.Gson
import com.solmevia.weather.R
import com.solmevia.weather.WeatherApplication
import com.solmevia.weather.model.WeatherInfo

import comparators.AlarmComparator

import kotlin.collections.ListHelpers

import kotlinx.coroutines.launch
import kotlinx.coroutines.WeatherHelpers

class AppWidget2x2Provider : BaseAppWidgetProvider() {

    companion object {
        val TAG: String = AppWidget2x2Provider::class.java.simpleName

        /**
         * The click intent and background are set in both branches, so a tap opens the main screen
         * even when no data is cached.
         */
        fun bindWidgetViews(context: Context, views: RemoteViews, info: WeatherInfo?) {
            views.setOnClickPendingIntent(
                android.R.id.background,
                BaseAppWidgetProvider.PendingIntentFactory.getMainPendingIntent(context)
            )
            // With no info, the background is chosen as weather type 0 in daytime.
            views.setInt(
                android.R.id.background,
                "setBackgroundResource",
                WeatherHelpers.widgetBackground(info?.weatherType ?: 0, info?.isNight ?: false)
            )

            if (null != info) {

                views.setTextViewText(R.id.city, info.locationArea)

                views.setTextViewText(R.id.temperature, info.temperature)
                views.setTextViewText(R.id.weather_name, info.name)

                // The real range text uses 14dip, while the placeholder branch uses 12dip.
                views.setTextViewTextSize(R.id.high_and_low_temperature, TypedValue.COMPLEX_UNIT_DIP, 14f)

                views.setTextViewText(
                    R.id.high_and_low_temperature,
                    context.resources.getString(R.string.temperature, info.highTemperature) + " / " +
                            context.resources.getString(R.string.temperature, info.lowTemperature)
                )
                views.setImageViewResource(
                    R.id.icon,
                    WeatherHelpers.weatherIcon(
                        info.weatherType,
                        info.isNight
                    )
                )

                // updateAppWidget chooses appwidget_alarm_2x2 in exactly this case, so the alarm
                // views are only written when that layout is in use.
                if (!info.alarms.isNullOrEmpty()) {
                    // Sorts a copy of the alarms with AlarmComparator and shows only the first; a
                    // null level is passed as an empty string.
                    info.alarms?.let { ListHelpers.copyOf(it.sortedWith(AlarmComparator())) }?.get(0)?.let {
                        views.setTextViewText(R.id.alarmTv, it.title)
                        views.setTextViewCompoundDrawables(R.id.alarmTv, WeatherHelpers.alarmLevelIcon(it.level ?: ""), 0, 0, 0)
                    }
                }
            } else {
                views.setTextViewText(R.id.city, context.resources.getString(R.string.no_location_city))

                views.setTextViewText(R.id.temperature, "--")
                views.setTextViewText(R.id.weather_name, context.resources.getString(R.string.app_name))

                views.setTextViewTextSize(R.id.high_and_low_temperature, TypedValue.COMPLEX_UNIT_DIP, 12f)
                views.setTextViewText(
                    R.id.high_and_low_temperature,
                    context.resources.getString(R.string.high_and_low_temperature)
                )

                // Resource id 0 clears the icon.
                views.setImageViewResource(R.id.icon, 0)
            }
        }

        /**
         * Always uses the plain 2x2 layout with null info, so every instance shows the placeholder
         * whatever is cached.
         */
        fun notifyAppWidgetReset(context: Context) {
            logDebug(TAG, "[notifyAppWidgetReset]")
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds =
                manager.getAppWidgetIds(ComponentName(context, AppWidget2x2Provider::class.java))
            for (appWidgetId in appWidgetIds) {
                val views = RemoteViews(context.packageName, R.layout.appwidget_2x2)
                bindWidgetViews(context, views, null)
                manager.updateAppWidget(appWidgetId, views)
            }
        }

        /**
         * 更新天气显示
         */
        suspend fun notifyAppWidgetViewDataChanged(context: Context) {
            logInfo(TAG, "[notifyAppWidgetViewDataChanged]")
            val manager = AppWidgetManager.getInstance(context)
            val appWidgetIds = manager.getAppWidgetIds(
                ComponentName(context, AppWidget2x2Provider::class.java)
            )
            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, manager, appWidgetId)
            }
        }

        /**
         * Gson returns null for a null cache string, and a parse error is caught and logged, so in
         * both cases weatherInfo stays null and the placeholder is drawn.
         */
        suspend fun updateAppWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
            var weatherInfo: WeatherInfo? = null
            try {
                val gson = Gson()
                val weatherInfoJson = BaseAppWidgetProvider.preferenceStorage.getCacheWeatherInfo()
                weatherInfo = gson.fromJson(weatherInfoJson, WeatherInfo::class.java)
            } catch (e: Exception) {
                logErrorFormatted(TAG, e.message + "Parse weatherInfo error message = ")
            }
            logDebug(TAG, "[updateAppWidget]")

            // For example, alarms null or an empty list gives appwidget_2x2, and one or more
            // alarms gives appwidget_alarm_2x2.
            val layoutId = if (weatherInfo?.alarms?.isNotEmpty() == true)
                R.layout.appwidget_alarm_2x2 else R.layout.appwidget_2x2

            val views = RemoteViews(context.packageName, layoutId)
            bindWidgetViews(context, views, weatherInfo)
            manager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Returns TAG, which is this class's simple name.
     */
    override fun getUniqueWorkName(): String = TAG
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        logInfo(TAG, "[onUpdate]")
        // The work is launched on the application scope, so onUpdate returns at once while the
        // widgets are updated one after another in that coroutine.
        WeatherApplication.applicationScope.launch {
            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId)
            }
        }
    }
}
