/*
 * Declared as a fun interface, so Kotlin callers can pass a lambda.
 */
package com.solmevia.skydesign.overscroll

/**
 * Told the current over-scroll offset in px (positive when pulled down or right) while a view is
 * dragged past its edge and while it springs back.
 */
fun interface OnOverScrollListener {
    fun onOverScroll(offset: Int)
}
