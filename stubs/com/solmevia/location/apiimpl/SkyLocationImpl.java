package com.solmevia.location.apiimpl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.solmevia.location.pub.api.SkyLocation;
import com.solmevia.location.pub.api.SkyLocationCallback;
import com.solmevia.location.pub.cons.LocationConst;
import com.solmevia.location.pub.data.LocationInfo;
import com.solmevia.location.pub.data.LocationOption;
import com.solmevia.location.pub.data.SkyLocationConfig;
import com.solmevia.skyranger.SkyRanger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the core-services app's location service. A request is answered on the service's
 * own thread from the newest last known location of Android's LocationManager, with the place
 * names from {@link #geocoder}: code 1 with "SKY_LOCATION_DATA" and "LOCATION_TYPE", or
 * {@link #CODE_NO_LOCATION} with "LOCATION_FAILED_MSG" while no location is known. Every callback
 * handed to receiveLocation gets the answer.
 */
public class SkyLocationImpl implements SkyLocation {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_NO_LOCATION = 2;
    private static final String TAG = "SkyLocationImpl";
    private static Geocoder geocoder;

    private final List<SkyLocationCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** Counts requests and stops; an answer whose request is no longer the newest is dropped. */
    private final AtomicInteger generation = new AtomicInteger();
    private volatile LocationOption option = new LocationOption(true);
    private volatile LocationInfo lastLocation;

    @Override
    public void initSkyLocation(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(SkyLocationConfig.class.getClassLoader());
            SkyLocationConfig config = bundle.getParcelable("SKY_LOCATION_CONFIG");
            if (config != null) {
                option = config.getOption();
            }
        }
    }

    @Override
    public void updateLocationConfig(LocationOption option) {
        this.option = option;
    }

    @Override
    public void requestLocation() {
        int request = generation.incrementAndGet();
        worker.execute(() -> locate(request));
    }

    @Override
    public void stop() {
        generation.incrementAndGet();
    }

    @Override
    public LocationInfo getLastLocation() {
        return lastLocation;
    }

    @Override
    public void receiveLocation(SkyLocationCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeLocationBack(SkyLocationCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void removeAllLocationBack() {
        callbacks.clear();
    }

    /** The geocoder the service asks for place names; one per process, so a run can set its answers. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context, Locale.getDefault());
        }
        return geocoder;
    }

    private void locate(int request) {
        Context context = SkyRanger.getContext();
        Location location = lastKnownLocation(context);
        Bundle bundle = new Bundle();
        bundle.putParcelable("LOCATION_TYPE", LocationConst.SkyLocationType.Baidu);
        int code;
        if (location == null) {
            code = CODE_NO_LOCATION;
            bundle.putString("LOCATION_FAILED_MSG", "no location known");
        } else {
            code = CODE_SUCCESS;
            lastLocation = place(context, location);
            bundle.putParcelable("SKY_LOCATION_DATA", lastLocation);
        }
        if (request != generation.get()) {
            return;
        }
        for (SkyLocationCallback callback : callbacks) {
            try {
                callback.receiveBaiduLocation(code, bundle);
            } catch (RuntimeException e) {
                Log.w(TAG, "a location callback failed: " + e);
            }
        }
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, provider + ": " + e);
            }
        }
        return newest;
    }

    private LocationInfo place(Context context, Location location) {
        String city = "";
        String district = "";
        if (option.getNeedAddress()) {
            try {
                List<Address> addresses = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    city = address.getLocality() != null ? address.getLocality() : "";
                    district = address.getSubLocality() != null ? address.getSubLocality() : "";
                }
            } catch (Exception e) {
                Log.w(TAG, "no place name: " + e);
            }
        }
        return new LocationInfo(city, district, location.getLatitude(), location.getLongitude());
    }
}
