/*
 * A started service with no binding. onBind returns null, and START_STICKY asks the system to
 * recreate the service after the process is killed.
 */
package com.solmevia.weather

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service the home-screen widgets ask the system to keep alive, so the app process stays up
 * for their periodic refreshes. It binds nothing and stays started until stopped.
 */
class WeatherService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
