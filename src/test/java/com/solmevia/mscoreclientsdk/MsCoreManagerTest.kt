package com.solmevia.mscoreclientsdk

import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.location.Address
import android.location.Location
import android.location.LocationManager
import com.solmevia.location.apiimpl.SkyLocationImpl
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.mscoreservice.CoreServicesStandIn
import com.solmevia.mscoreservice.SkyLocationProvider
import com.solmevia.mscoreshare.anno.ApkVersionSupport
import com.solmevia.mscoreshare.ex.MsCoreException
import com.solmevia.skyranger.StandInHosts
import com.solmevia.skyranger.StandInHosts.await
import com.solmevia.weather.LocationCallback
import com.solmevia.weather.SkyLocationHelper
import config.VersionConfig
import connection.ConnectionManager
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proxy.ServiceInvocationHandler

@RunWith(RobolectricTestRunner::class)
class MsCoreManagerTest {
    private lateinit var app: android.app.Application

    interface Forecast {
        @ApkVersionSupport(minMscoreApkVersion = CoreServicesStandIn.MSCORE_VERSION, apkName = "com.solmevia.mscoreservice")
        fun today(): String

        @ApkVersionSupport(minMscoreApkVersion = CoreServicesStandIn.MSCORE_VERSION + 1, apkName = "com.solmevia.mscoreservice")
        fun tomorrow(): String
    }

    @Before
    fun setUp() {
        app = StandInHosts.installForMsCore()
        MsCoreManager.initialize(app)
    }

    @Test
    fun firstServiceProbesTheHostVersionWhichGatesCalls() {
        // The installed game package is the only package expected in the category map below, so
        // this app's own package is left out of the result.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.racer"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.racer"; category = ApplicationInfo.CATEGORY_GAME }
        })
        val categories = MsCoreManager.appCategoryService.queryAppCategory(listOf("com.example.racer", app.packageName))
        println("host version ${MsCoreManager.mscoreApkVersion}, categories $categories")
        assertEquals(CoreServicesStandIn.MSCORE_VERSION, VersionConfig.mscoreApkVersion)
        assertEquals(setOf("com.example.racer"), categories.keys)
        assertEquals("game", categories.getValue("com.example.racer").key)

        // The proxy sends every Forecast call through the handler, which compares the method's
        // annotation with the stored host version.
        val forecast = Proxy.newProxyInstance(Forecast::class.java.classLoader, arrayOf(Forecast::class.java), ServiceInvocationHandler(object : Forecast {
            override fun today() = "sun"
            override fun tomorrow() = "rain"
        }, "Forecast")) as Forecast
        assertEquals("sun", forecast.today())
        // The host version is one short of what tomorrow needs, so the call is refused with an
        // MsCoreException whose code is 1.
        assertEquals(1, assertThrows(MsCoreException::class.java) { forecast.tomorrow() }.code)
    }

    @Test
    fun locationReachesTheAppsCallbackAndTheServiceIsRebuiltWhenItsHostRestarts() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.91; longitude = 10.75; time = 1000 })
        shadowOf(SkyLocationImpl.geocoder(app)).setFromLocation(listOf(Address(Locale.ROOT).apply { locality = "Oslo"; subLocality = "Sentrum" }))
        // The callback appends to this list while await reads it, so it uses a list that is safe
        // to read while it is being written.
        val results = CopyOnWriteArrayList<String>()
        SkyLocationHelper.locationListener = object : LocationCallback {
            override fun onLocationSuccess(locationInfo: LocationInfo) { results += "${locationInfo.city}/${locationInfo.district} ${locationInfo.latitude}" }
            override fun onLocationFail() { results += "fail" }
        }
        // init runs after the listener is set, so both requests reach this callback.
        SkyLocationHelper.init()
        // The old instance is kept so that the rebuild can be detected by identity.
        val before = MsCoreManager.locationService
        before.requestLocation()
        await { results.size == 1 }

        // The host dies and Android starts its provider again.
        ConnectionManager.getConnection(ComponentName("com.solmevia.mscoreservice", SkyLocationProvider::class.java.name)).binderDied()
        val info = app.packageManager.resolveContentProvider(SkyLocationProvider::class.java.name, 0) as ProviderInfo
        // Creating the provider again from its declared ProviderInfo plays Android restarting it,
        // and the client then builds a new locationService.
        Robolectric.buildContentProvider(SkyLocationProvider::class.java).create(info)
        await { MsCoreManager.locationService !== before }
        // With no last known fix, the next request fails.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        MsCoreManager.locationService.requestLocation()
        await { results.size == 2 }
        println("location results $results")
        // The first request succeeds with city, district and latitude, and the second request,
        // made on the rebuilt service, reports a failure.
        assertEquals(listOf("Oslo/Sentrum 59.91", "fail"), results)
    }
}
