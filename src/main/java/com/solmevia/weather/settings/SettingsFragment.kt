package com.solmevia.weather.settings

/** The settings screen's fragment, under the name its callers use. */
typealias SettingsFragment = SettingsFragment2
