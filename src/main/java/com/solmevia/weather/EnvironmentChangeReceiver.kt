/*
 * Resets or refreshes the 2x2 and 4x2 weather widgets in response to three broadcasts. A launcher
 * data-clean broadcast naming this package resets both widget types, then enqueues a WeatherWorker
 * job for each type that still has widgets placed. Time and locale changes redraw both widgets in
 * a coroutine on the application scope, and a locale change also requests location and reloads
 * weather for every stored area. Any other action is only logged.
 */
package com.solmevia.weather

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.logging.Logger
import com.solmevia.weather.appwidget.AppWidget2x2Provider
import com.solmevia.weather.appwidget.AppWidget4x2Provider
import com.solmevia.weather.appwidget.WeatherWorker
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.launch

class EnvironmentChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.d(TAG, "[onReceive] action = ${intent.action}")
        when (intent.action) {
            ACTION_PACKAGE_DATA_CLEAN -> {
                val packageName = intent.extras?.getString(EXTRA_DATA_CLEAN_PACKAGE_NAME)
                // The broadcast can name any package; a missing extra yields null, which never
                // matches, so the branch is skipped.
                if (packageName == WeatherApplication.appContext.packageName) {
                    // 应用数据清理时，需要重置桌面小部件
                    AppWidget2x2Provider.notifyAppWidgetReset(context)
                    AppWidget4x2Provider.notifyAppWidgetReset(context)
                    // 桌面上存在小部件时，启动天气刷新任务
                    val tag2x2 = AppWidget2x2Provider.TAG
                    Logger.i(tag2x2, "[startWorkIfNeed]")
                    // An empty id array means no widget of this type is placed, so no refresh job
                    // is enqueued for it.
                    val appWidgetIds2x2 = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(ComponentName(context, AppWidget2x2Provider::class.java))
                    if (appWidgetIds2x2.isNotEmpty()) {
                        WeatherWorker.WorkScheduler.enqueueWork(context, tag2x2)
                    }
                    val tag4x2 = AppWidget4x2Provider.TAG
                    Logger.i(tag4x2, "[startWorkIfNeed]")
                    val appWidgetIds4x2 = AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(ComponentName(context, AppWidget4x2Provider::class.java))
                    if (appWidgetIds4x2.isNotEmpty()) {
                        WeatherWorker.WorkScheduler.enqueueWork(context, tag4x2)
                    }
                }
            }

            Intent.ACTION_TIME_CHANGED -> {
                // onReceive returns right after launch, so the refresh runs on the application
                // scope instead of the receiver's call.
                WeatherApplication.applicationScope.launch {
                    // 系统时间修改了，需要刷新小部件
                    AppWidget2x2Provider.notifyAppWidgetViewDataChanged(context)
                    AppWidget4x2Provider.notifyAppWidgetViewDataChanged(context)
                }
            }

            Intent.ACTION_LOCALE_CHANGED -> {
                WeatherApplication.applicationScope.launch {
                    // 语言修改了，需要刷新小部件
                    AppWidget2x2Provider.notifyAppWidgetViewDataChanged(context)
                    AppWidget4x2Provider.notifyAppWidgetViewDataChanged(context)
                    // 重新定位，刷新天气
                    WeatherDataManager.requestLocationIfNeed(context, true)
                    // 语言修改了，需要重新刷新天气
                    AreaManager.areas.forEach { weatherArea ->
                        WeatherDataManager.loadWeatherInfo(weatherArea)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "EnvironmentChangeReceiver"

        /**
         * 应用内部分区数据清理
         */
        private const val ACTION_PACKAGE_DATA_CLEAN = "com.solmevia.launcher.package_data_clean"

        /**
         * 应用内部分区数据清理包名
         */
        private const val EXTRA_DATA_CLEAN_PACKAGE_NAME = "data_clean_package"
    }
}
