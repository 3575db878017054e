/*
 * A single-method callback; as a fun interface it can be given as a Kotlin lambda.
 */
package com.solmevia.weather

/**
 * Told when a panel that was shown for it has been dismissed.
 */
fun interface DismissCallback {
    fun onDismiss()
}
