/*
 * Both methods receive the name of the process that started or stopped.
 */
package com.solmevia.skyranger.api;

/**
 * Told when the process of a connected provider starts or stops.
 */
public interface ProcessStateListener {
    void onProcessStart(String processName);

    void onProcessStop(String processName);
}
