package com.sky.push.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push host's provider (authority com.sky.push): "getDeviceID" answers the
 * device's push id, made once and kept in the host's own preferences; "register" and
 * "unregister" add or drop the package given as arg in the host's list of push apps and answer
 * whether it is registered.
 */
public class PushHostProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences prefs = getContext().getSharedPreferences("sky_push_host", Context.MODE_PRIVATE);
        Bundle result = new Bundle();
        switch (method) {
            case "getDeviceID":
                synchronized (this) {
                    if (!prefs.contains("device_id")) {
                        prefs.edit().putString("device_id", UUID.randomUUID().toString()).commit();
                    }
                }
                result.putString("deviceID", prefs.getString("device_id", null));
                return result;
            case "register":
            case "unregister":
                Set<String> apps = new HashSet<>(prefs.getStringSet("apps", Collections.emptySet()));
                if ("register".equals(method)) {
                    apps.add(arg);
                } else {
                    apps.remove(arg);
                }
                prefs.edit().putStringSet("apps", apps).commit();
                result.putBoolean("registered", apps.contains(arg));
                return result;
            default:
                return super.call(method, arg, extras);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
