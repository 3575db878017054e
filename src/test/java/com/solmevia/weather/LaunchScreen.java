/*
 * Builds the launch picture in a fixed order. First the hosts and the server setting go into the
 * system context. Then the first RuntimeEnvironment.getApplication call creates the application,
 * since LazyApplication is ON. Next, setUpDevice sets the location and saved data, and the
 * launcher activity runs for about five seconds of looper time. Finally the decor view and every
 * showing dialog are drawn into one bitmap, and printTexts walks each view tree.
 */
package com.solmevia.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solmevia.location.apiimpl.SkyLocationImpl;
import com.solmevia.mscoreservice.CoreServicesStandIn;
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage;
import com.solmevia.weather.model.AreaInfo;
import com.solmevia.weather.repository.ServiceProvider;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import search.SearchResult;
import weatherserver.WeatherServer;

/**
 * Starts the app as Android would (the manifest's WeatherApplication, then the activity its
 * launcher intent resolves to), saves a PNG of the screen with its dialogs and prints the texts on
 * it. It does the host's part only: the device has the stand-in apps of stubs/ installed, the
 * stand-in weather server on loopback in its server setting, and, by system properties, a location
 * (launch.lat, launch.lng, launch.place) and a returning user (launch.consent=true: consent and
 * location permission given; launch.cities: city names saved as the app saves them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        // The app probes the other apps once as it starts: they are installed first.
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        // The system context is used because the application does not exist yet. With lazy
        // loading, it is created at getApplication below.
        CoreServicesStandIn.install(system);
        WeatherServer server = WeatherServer.start();
        Settings.Secure.putString(system.getContentResolver(), "sky_weather_server", server.baseUrl());
        System.out.println("Weather server: " + server.baseUrl());

        // This first call creates the manifest's application and runs its onCreate, after the
        // hosts and the setting are in place.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        setUpDevice(app);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The query is limited to this package, and the first resolved activity is used. An empty
        // result means the manifest declares no launcher activity.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        String activityName = found.get(0).activityInfo.name;
        launcher.setClassName(app.getPackageName(), activityName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("Launcher activity: " + activityName);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // Let the app load: its network and location threads run while the main thread's clock
        // moves on, so posted work, animations and later layouts run.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of a 100 ms real sleep and a 100 ms looper advance give about five
            // seconds on each clock. The paused main looper moves only when told to.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, and dialogs are drawn into the same
        // bitmap on top of it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Visible texts:");
        printTexts("activity", screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can hold dialogs that are no longer showing. Those, and dialogs
            // without a window, are skipped.
            if (!dialog.isShowing() || dialog.getWindow() == null) {
                continue;
            }
            View window = dialog.getWindow().getDecorView();
            // Dims the whole picture the way the window's dimAmount would. For example, 0.6 gives
            // a black layer with alpha 255 × 0.6 = 153.
            canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            // Only the vertical gravity bits decide the top edge, and the dialog is always centred
            // horizontally.
            int gravity = dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float left = (bitmap.getWidth() - window.getWidth()) / 2f;
            // Example: a 1782 px bitmap and a 600 px dialog give a top of 1182 for BOTTOM, 0 for
            // TOP and 591 otherwise.
            float top = gravity == Gravity.BOTTOM ? bitmap.getHeight() - window.getHeight()
                    : gravity == Gravity.TOP ? 0 : (bitmap.getHeight() - window.getHeight()) / 2f;
            // save and restore undo the translate, so the next dialog is placed from the bitmap's
            // origin again.
            canvas.save();
            canvas.translate(left, top);
            window.draw(canvas);
            canvas.restore();
            printTexts("dialog", window);
        }

        // The default is target/screenshots/launch.png unless launch.screenshot is set. The path
        // is made absolute so the printed path is complete.
        File png = new File(System.getProperty("launch.screenshot", "target/screenshots/launch.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        server.stop();
    }

    /** The device's location and, for a returning user, what the app stored on earlier starts. */
    private static void setUpDevice(Application app) throws Exception {
        String lat = System.getProperty("launch.lat");
        String lng = System.getProperty("launch.lng");
        // The location is set only when both launch.lat and launch.lng are present. A value
        // Double.parseDouble cannot read throws here.
        if (lat != null && lng != null) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
            location.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            Address address = new Address(Locale.getDefault());
            address.setLocality(System.getProperty("launch.place", ""));
            // The shadow geocoder answers lookups with this one address, whose locality is
            // launch.place, or empty if that is unset.
            shadowOf(SkyLocationImpl.geocoder(app)).setFromLocation(Collections.singletonList(address));
            System.out.println("Location: " + lat + ", " + lng + " (" + address.getLocality() + ")");
        }
        // Boolean.getBoolean is true only when launch.consent equals "true", ignoring case. Any
        // other value, or none, gives a new user.
        if (!Boolean.getBoolean("launch.consent")) {
            System.out.println("New user");
            return;
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DataStorePreferenceStorage storage = new DataStorePreferenceStorage();
        // runBlocking with a (scope, continuation) lambda lets Java call the suspending save and
        // wait for it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> storage.saveAgreePrivacyPolicy(true, c));
        // Saved as the manage screen saves a city picked from a search.
        ArrayList<AreaInfo> cities = new ArrayList<>();
        // Example: launch.cities="Oslo, ,Lisboa" gives two searches, for "Oslo" and "Lisboa". The
        // blank entry is skipped and names are trimmed.
        for (String name : System.getProperty("launch.cities", "").split(",")) {
            if (name.isBlank()) {
                continue;
            }
            // Takes the first list the search flow emits and keeps its first hit. An empty list
            // throws at get(0).
            List<SearchResult> found = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> FlowKt.first(ServiceProvider.INSTANCE.searchCity(name.trim(), name.trim()), c));
            SearchResult result = found.get(0);
            // Only the id, name and area are filled in; the other fields are empty strings and
            // false.
            cities.add(new AreaInfo(result.getId(), "", "", result.getName(), result.getArea(), "", "", "", false, false));
        }
        String json = new Gson().toJson(cities);
        WeatherDataManager.INSTANCE.setCustomAreas(cities);
        // setCustomAreas is not awaited, so the loop polls the stored value until it equals the
        // Gson JSON of the same list.
        while (!json.equals(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(storage.getCustomAreas(), c)))) {
            Thread.sleep(20);
        }
        System.out.println("Returning user, saved cities: " + json);
    }

    private static void printTexts(String window, View view) {
        // Shown, not fully transparent and at least partly inside its window.
        if (!view.isShown() || view.getAlpha() == 0f || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Line breaks become spaces, so each text prints on one line, tagged with its
                // window.
                System.out.println("  [" + window + "] " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(window, group.getChildAt(i));
            }
        }
    }
}
