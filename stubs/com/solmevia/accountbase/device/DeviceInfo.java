package com.solmevia.accountbase.device;

/**
 * Stand-in for the account library's device info (another app's library; no member is called here).
 */
public class DeviceInfo {
}
