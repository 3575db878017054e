package com.solmevia.weather.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import androidx.work.WorkManager
import com.solmevia.weather.MainActivity
import com.solmevia.weather.WeatherApplication
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.WeatherService
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage
import keepalive.KeepAliveTool
import kotlinx.coroutines.launch
import app.logging.Logger

/**
 * Subclasses each return their own unique work name, so the 2x2 and 4x2 widgets schedule and
 * cancel separate periodic work.
 */
abstract class BaseAppWidgetProvider : AppWidgetProvider() {
    companion object {
        val preferenceStorage: DataStorePreferenceStorage = DataStorePreferenceStorage()
    }

    abstract fun getUniqueWorkName(): String

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Logger.d("BaseAppWidgetProvider", "onDisabled name = ${getUniqueWorkName()}")
        val uniqueWorkName = getUniqueWorkName()
        Logger.d("WeatherWorker", "[cancel] uniqueWorkName = $uniqueWorkName")
        // This cancels only this provider's work. The other widget size keeps its own schedule.
        WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds2x2 = appWidgetManager.getAppWidgetIds(ComponentName(context, AppWidget2x2Provider::class.java))
        val appWidgetIds4x2 = appWidgetManager.getAppWidgetIds(ComponentName(context, AppWidget4x2Provider::class.java))
        // Both widget sizes share WeatherService, so its keep-alive is ended only after neither
        // size has any instance left.
        if (appWidgetIds2x2.isEmpty() && appWidgetIds4x2.isEmpty()) {
            Logger.d("KeepAliveTool", "[stopKeepAlive]")
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                // Hidden IActivityManager transaction that ends the keep-alive of WeatherService
                data.writeInterfaceToken("android.app.IActivityManager")
                data.writeString(context.packageName)
                data.writeString(WeatherService::class.java.name)
                data.writeString(context.packageName)
                val binder: IBinder? = KeepAliveTool.getActivityManagerBinder()
                // If the binder is null, no transaction runs and the log shows null.
                Logger.d("KeepAliveTool", "[stopKeepAlive] transact result: ${binder?.transact(228, data, reply, 0)}")
                reply.readException()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recycling in finally returns both pooled parcels even when the transaction
                // throws.
                reply.recycle()
                data.recycle()
            }
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Logger.d("BaseAppWidgetProvider", "onEnabled name = ${getUniqueWorkName()}")
        // Re-enabling does not reset the schedule because the work is enqueued with the KEEP
        // policy.
        WeatherWorker.WorkScheduler.enqueueWork(context, getUniqueWorkName())
        Logger.d("KeepAliveTool", "[requestKeepAlive]")
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // Hidden IActivityManager transaction that asks to keep WeatherService alive
            data.writeInterfaceToken("android.app.IActivityManager")
            data.writeString(context.packageName)
            data.writeString(WeatherService::class.java.name)
            data.writeString(context.packageName)
            val binder: IBinder? = KeepAliveTool.getActivityManagerBinder()
            Logger.d("KeepAliveTool", "[requestKeepAlive] transact result : ${binder?.transact(227, data, reply, 0)}")
            reply.readException()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        Logger.d("BaseAppWidgetProvider", "onReceive -> ${intent?.action}")
        // The launcher's widget update broadcast passes false here, while the periodic worker
        // passes true.
        if (intent?.action == "com.solmevia.launcher.widget_update") {
            if (context != null) {
                // onReceive returns before the request finishes, so the work runs in the
                // application-wide scope.
                WeatherApplication.applicationScope.launch {
                    WeatherDataManager.requestLocationIfNeed(context, false)
                }
            }
        }
    }

    object PendingIntentFactory {
        fun getMainPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK opens the app in a fresh task.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK) or (Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Request code 0 with UPDATE_CURRENT makes every widget share one PendingIntent.
            return PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

}
