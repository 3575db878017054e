package com.solmevia.mscoreservice;

import android.os.Bundle;
import android.os.Parcel;

import com.solmevia.skyranger.core.provider.SkyRangerProvider;

/**
 * Stand-in for the Binder boundary in front of the host apps' SkyRanger providers (the other apps
 * run in this JVM here): the project's own SkyRangerProvider, with each call's extras and answer
 * copied through a Parcel as Binder carries them between processes, so neither side shares the
 * other's objects.
 */
public class ProcessBoundaryProvider extends SkyRangerProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return carry(super.call(method, arg, carry(extras)));
    }

    private static Bundle carry(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            parcel.setDataPosition(0);
            return parcel.readBundle(ProcessBoundaryProvider.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
