package com.solmevia.accountbase.device;

/**
 * Stand-in for the account library's list of a user's devices (another app's library; no member is called here).
 */
public class UserDevices {
}
