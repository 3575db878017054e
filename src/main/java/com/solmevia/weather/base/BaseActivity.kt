/*
 * A shared activity base with one helper that requests the permissions in
 * SharedValues.LOCATION_PERMISSIONS.
 */
package com.solmevia.weather.base

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.internal.SharedValues

/**
 * The app's activities' base: asks for the location permissions under request code 1001.
 */
open class BaseActivity : AppCompatActivity() {

    fun requestLocationPermission() {
        // The user's answer comes back to onRequestPermissionsResult under request code 1001.
        requestPermissions(SharedValues.LOCATION_PERMISSIONS, 1001)
    }
}
