package com.google.gson.internal;

/**
 * The app's widget attribute arrays (R.styleable), read by index, and small view helpers.
 */
public final class d {
    private d() {
    }
}
