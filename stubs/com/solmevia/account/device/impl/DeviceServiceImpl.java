package com.solmevia.account.device.impl;

import com.solmevia.accountsdk.IDeviceService;

/**
 * Stand-in for the account app's device service; its interface declares no calls, so the one
 * instance is all it holds.
 */
public class DeviceServiceImpl implements IDeviceService {
    private static final DeviceServiceImpl SINGLE = new DeviceServiceImpl();

    public static DeviceServiceImpl getSingle() {
        return SINGLE;
    }
}
