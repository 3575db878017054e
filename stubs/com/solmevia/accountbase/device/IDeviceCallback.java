package com.solmevia.accountbase.device;

/**
 * Stand-in for the account library's device callback (another app's library; no member is called here).
 */
public interface IDeviceCallback {
}
