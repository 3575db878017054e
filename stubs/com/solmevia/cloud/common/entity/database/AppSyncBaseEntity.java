package com.solmevia.cloud.common.entity.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the cloud sync SDK's per-app sync setting (another app's library): the app and
 * whether it syncs.
 */
public class AppSyncBaseEntity implements Parcelable {
    public final String packageName;
    public final boolean enabled;

    public AppSyncBaseEntity(String packageName, boolean enabled) {
        this.packageName = packageName;
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(enabled ? 1 : 0);
    }

    public static final Creator<AppSyncBaseEntity> CREATOR = new Creator<AppSyncBaseEntity>() {
        @Override
        public AppSyncBaseEntity createFromParcel(Parcel source) {
            return new AppSyncBaseEntity(source.readString(), source.readInt() != 0);
        }

        @Override
        public AppSyncBaseEntity[] newArray(int size) {
            return new AppSyncBaseEntity[size];
        }
    };
}
