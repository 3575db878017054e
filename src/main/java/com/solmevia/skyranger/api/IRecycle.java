/*
 * Declares a single callback, onRecycle, which takes no arguments and returns nothing.
 */
package com.solmevia.skyranger.api;

/**
 * Implemented by a service or callback that wants to know when SkyRanger drops it.
 */
public interface IRecycle {
    void onRecycle();
}
