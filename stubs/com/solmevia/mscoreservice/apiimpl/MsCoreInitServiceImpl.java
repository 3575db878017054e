package com.solmevia.mscoreservice.apiimpl;

import android.content.pm.PackageManager;

import com.solmevia.mscoreshare.api.MsCoreInitService;
import com.solmevia.skyranger.SkyRanger;

/**
 * Stand-in for the core-services app's version probe: answers the version this app is installed
 * with.
 */
public class MsCoreInitServiceImpl implements MsCoreInitService {
    private static final MsCoreInitServiceImpl SINGLE = new MsCoreInitServiceImpl();

    public static MsCoreInitServiceImpl getSingle() {
        return SINGLE;
    }

    @Override
    public int getMsCoreApkVersion(String packageName, String permission) {
        try {
            return (int) SkyRanger.getContext().getPackageManager().getPackageInfo("com.solmevia.mscoreservice", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
