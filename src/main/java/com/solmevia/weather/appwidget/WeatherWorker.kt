package com.solmevia.weather.appwidget

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.solmevia.weather.WeatherDataManager
import java.time.Duration
import app.logging.Logger

class WeatherWorker(private val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Logger.d("WeatherWorker", "[doWork] worker id = $id")
        return try {
            WeatherDataManager.requestLocationIfNeed(context, true)
            Result.success()
        } catch (error: Exception) {
            // runAttemptCount starts at 0, so a failing run is retried up to 10 times. After that,
            // only this period fails and the next period still runs.
            if (runAttemptCount < 10) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }

    object WorkScheduler {
        fun enqueueWork(context: Context, uniqueWorkName: String) {
            Logger.d("WeatherWorker", "[enqueue] uniqueWorkName = $uniqueWorkName")
            val manager = WorkManager.getInstance(context)
            val workConstraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // Fifteen minutes is the shortest interval WorkManager allows for periodic work.
            val repeatingRequest = PeriodicWorkRequestBuilder<WeatherWorker>(Duration.ofMinutes(15)).apply {
                setConstraints(workConstraints)
            }.build()
            // KEEP leaves existing work under this name untouched, so a repeat call does not
            // restart the period.
            manager.enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.KEEP, repeatingRequest)
        }
    }
}
