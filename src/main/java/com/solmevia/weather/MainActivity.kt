/*
 * Runs the main weather screen: it hosts the weather fragment, gates all data loading behind
 * privacy consent, and reloads weather when the network, the location providers or the location
 * permission change. Consent is read from a flow in onCreate, and each true emission calls
 * onPrivacyAgreed, which loads cached location weather and then calls refreshWeatherData. Network
 * and GPS listeners are registered in onStart and removed in onStop, and they only reload once
 * privacyAgreed is set. The flags firstLoad, firstStart, permissionRequesting and permissionDenied
 * stop the initial area-list load, the restart refresh and the permission prompt from repeating.
 */
package com.solmevia.weather

import app.alarm.PushAreaAlarm
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.collection.CallHelpers
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.gson.JsonObject
import com.google.gson.internal.DebugOverrides
import com.solmevia.weather.base.BaseActivity
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.manage.ManageActivity
import com.solmevia.weather.settings.SettingsActivity
import ui.layout.ImageOverlayBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.WeatherHelpers
import app.logging.Logger

class MainActivity : BaseActivity() {

    private val viewModel: MainViewModel by viewModels()

    private var firstLoad = true

    private var firstStart = true

    private var privacyAgreed = false

    /**
     * Created in onCreate and registered and unregistered on each start and stop, so it must exist
     * before the first onStart.
     */
    private lateinit var gpsReceiver: GpsReceiver

    private var permissionRequesting = false

    private var permissionDialog: AlertDialog? = null

    private var permissionDenied = false

    private lateinit var binding: ImageOverlayBinding

    /**
     * Set in onStart from the live connection state and cleared after the first onAvailable, so
     * only later onAvailable calls reload data.
     */
    private var networkWasConnected = true

    /**
     * Registered as the default-network callback only between onStart and onStop.
     */
    val networkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            Logger.logDebug(
                TAG,
                "${networkWasConnected}NetworkCallback onAvailable: abandon -> "
            )
            // The first callback after onStart is skipped when the network was already connected
            if (privacyAgreed && !networkWasConnected) {
                WeatherDataManager.handleNetworkAvailable(true)

                if (AreaManager.areas.isEmpty()) {
                    WeatherDataManager.loadCustomAreas()
                } else {
                    WeatherDataManager.loadAllWeatherInfo()
                }
                requestLocation(true)
            }
            // After the first call this stays false, so every following onAvailable reloads data
            // while privacy is agreed.
            networkWasConnected = false
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.logErrorFormatted(TAG, "NetworkCallback onLost")
            // The loss is reported whether or not privacy was agreed.
            WeatherDataManager.handleNetworkAvailable(false)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            Logger.logDebug(TAG, "NetworkCallback onUnavailable")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logDebug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Each required child is looked up by hand and a missing one fails fast with its resource
        // name.
        val btnManage = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_manage)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_manage))
        val btnSettings = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_settings)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_settings))
        // The container is only checked for presence here, because the fragment transaction below
        // needs it.
        ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fragment_container)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.fragment_container))
        binding = ImageOverlayBinding(view as ConstraintLayout, btnManage, btnSettings)
        setContentView(binding.root)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        DebugOverrides.paintSystemBars(window, 0, 6)

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, WeatherInfoHostFragment(), "WeatherInfoHostFragment")
            .commit()

        binding.leftImage.setOnClickListener {
            val intent = Intent(this, ManageActivity::class.java)
            startActivity(intent)
        }

        binding.rightImage.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)

        }

        gpsReceiver = GpsReceiver()

        lifecycleScope.launch {
            WeatherDataManager.getIsAgreePrivacy().collect {
                Logger.logDebug(TAG, "${it}isAgree -> ")
                // A null value, meaning no stored answer, is treated like a refusal and shows the
                // privacy dialog again.
                if (it == null || it == false) {
                    WeatherHelpers.showPrivacyDialog(
                        this@MainActivity,
                        ResetWeatherDataListener(this@MainActivity),
                        PermissionDialogListener(this@MainActivity)
                    )
                } else {
                    // Runs on every true emission, so a repeated true reloads the cache and
                    // refreshes again.
                    onPrivacyAgreed()
                }
            }
        }

        // Handles alert data carried by the launch intent as well as by later intents.
        parseAlertIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //选择区域
        val selectedAreaPosition = intent.getIntExtra("select_position", -1)
        // A missing extra gives -1, which leaves the selected area unchanged.
        if (selectedAreaPosition >= 0) {
            WeatherDataManager.setSelectAreaPosition(selectedAreaPosition)
        }
        parseAlertIntent(intent)
    }

    fun onPrivacyAgreed() {
        Logger.logDebug("MainActivity", "afterAgreePrivacyPolicy")
        privacyAgreed = true
        WeatherDataManager.loadCacheLocationWeatherInfo()
        refreshWeatherData(false)
    }

    /**
     * The locationToCurr value is passed unchanged to requestLocation.
     */
    fun refreshWeatherData(locationToCurr: Boolean) {
        val cm = WeatherApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // The network state is read once and reported before any loading, so the data manager
        // knows whether to fetch or rely on cache.
        val networkConnected = if (cm.activeNetworkInfo?.isConnected == true) {
            Logger.logDebug(TAG, "network is connected")
            WeatherDataManager.handleNetworkAvailable(true)
            true
        } else {
            Logger.logDebug(TAG, "network is disconnected")
            WeatherDataManager.handleNetworkAvailable(false)
            false
        }

        if (networkConnected) {
            //有网络时 请求定位
            requestLocation(locationToCurr)
            lifecycleScope.launch {
                //清除所有城市返回主页的告警数据
                viewModel.isAlreadyRemoveAllCityAlarm().collect {
                    if (!it) {
                        WeatherDataManager.unsubscribeAll()
                        viewModel.recordAlreadyRemoveCityAlarm()
                    }
                }
            }
            //有网络时 第一次启动加载小区域列表, 其他情况加载全部天气信息
            if (!firstLoad) {
                WeatherDataManager.loadAllWeatherInfo()
            } else {
                firstLoad = false
                WeatherDataManager.loadCustomAreas()
            }

        } else {
            if (firstLoad) {
                //无网络时 第一次启动加载小区域列表
                firstLoad = false
                WeatherDataManager.loadCustomAreas()
            }
        }

        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (lm.isLocationEnabled) {
            WeatherDataManager.handleLocationEnable(true)
        } else {
            // With location off, disabled location is reported only when the selected area's value
            // is an empty string, or when location weather already exists. For example, a null
            // area and an empty locationWeatherMap report nothing.
            val area = AreaManager.selectedArea.area
            if(area?.isEmpty() == true){
                WeatherDataManager.handleLocationEnable(false)
            } else {
                if (WeatherDataManager.locationWeatherMap.isNotEmpty()) {
                    WeatherDataManager.handleLocationEnable(false)
                }
            }
        }
    }

    fun requestLocation(locationToCurr: Boolean) {
        Logger.logDebug(TAG, "requestLocation")
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Returns before touching permission state, so a disabled location service never triggers
        // a permission prompt.
        if (!lm.isLocationEnabled) {
            Logger.logDebug(TAG, "[requestLocation] Location not enable!")
            return
        }

        if (SkyLocationHelper.hasLocationPermission(this)) {
            WeatherDataManager.handleHasLocationPermission(true)
            WeatherDataManager.requestLocation(locationToCurr)
        } else {
            WeatherDataManager.handleHasLocationPermission(false)
            // The prompt is posted to the root view, and permissionRequesting blocks repeat
            // requests until a result arrives. permissionDenied blocks them after a refusal.
            if (!permissionDenied && !permissionRequesting) {
                binding.root.post(::requestLocationPermission)
                permissionRequesting = true
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logInfo(
            TAG,
            "onRequestPermissionsResult -> $requestCode | permissions -> ${permissions.size} | grantResults -> ${grantResults.size}"
        )
        // Only results for request code 1001 are handled, and any such result clears the in-flight
        // flag first.
        if (requestCode == 1001) {
            permissionRequesting = false
            var coarseGranted = false
            for (index in permissions.indices) {
                // Only a coarse-location grant counts. A result that grants other permissions but
                // not coarse is treated as denied.
                if (permissions[index] == Manifest.permission.ACCESS_COARSE_LOCATION
                    && grantResults[index] == PackageManager.PERMISSION_GRANTED
                ) {
                    coarseGranted = true
                    break
                }
            }
            if (coarseGranted) {
                WeatherDataManager.handleHasLocationPermission(true)
                // Requests location without moving the selection to the current location.
                requestLocation(false)
                return
            }
            permissionDenied = true
            WeatherDataManager.handleHasLocationPermission(false)
            // The blocked-permission dialog is built once and reused on later refusals.
            if (permissionDialog == null) {
                val message = getString(R.string.location_permission_blocked_dialog_message)
                permissionDialog = WeatherHelpers.createMessageDialog(this, message, null)
            }
            permissionDialog?.show()
        }
    }

    override fun onStart() {
        Logger.logDebug(TAG, "onStart")
        super.onStart()
        val cm = WeatherApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Sampled before the callback is registered, so the callback's first onAvailable can be
        // matched against it.
        networkWasConnected = cm.activeNetworkInfo?.isConnected == true

        val cmm = WeatherApplication.appContext.getSystemService(ConnectivityManager::class.java)
        cmm.registerDefaultNetworkCallback(networkCallback)
        registerReceiver(gpsReceiver, IntentFilter().apply {
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        })

        // The first start is skipped because onCreate's privacy flow does the first load. Later
        // starts refresh only after privacy is agreed.
        if (!firstStart && privacyAgreed) {
            Logger.logDebug(TAG, "request load data on activity start!")
            refreshWeatherData(viewModel.currentPageUnusual)
        }
        firstStart = false
    }

    override fun onStop() {
        Logger.logDebug(TAG, "onStop")
        super.onStop()
        val cm = WeatherApplication.appContext.getSystemService(ConnectivityManager::class.java)
        cm.unregisterNetworkCallback(networkCallback)

        // Any alert parsed from an intent but not yet used is dropped when the screen stops.
        pendingAlertInfo = null

        // A failed unregister is logged instead of crashing the stop.
        kotlin.runCatching {
            unregisterReceiver(gpsReceiver)
        }.onFailure {
            Logger.logErrorFormatted(TAG, "${it.message}onStop unregisterReceiver failure -> ")
        }
    }

    override fun onDestroy() {
        Logger.logDebug(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Allow the location permission to be requested again
        permissionDenied = false
    }

    inner class GpsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Fires when location providers change, and refreshes with locationToCurr true so the
            // current location is requested again.
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                if (privacyAgreed) {
                    refreshWeatherData(true)
                }
            }
        }
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Shared state set by parseAlertIntent and cleared in onStop.
         */
        var pendingAlertInfo: PushAreaAlarm? = null
        fun parseAlertIntent(intent: Intent) {
            val json = intent.getStringExtra("key_app_data")
            // Intents without the key or with an empty value leave pendingAlertInfo untouched.
            if (json.isNullOrEmpty()) return
            var locationId = ""
            var alertId = ""
            try {
                // A parse or field error is caught and logged, and pendingAlertInfo is still set
                // with whatever was read. For example, JSON with location_id but no alert_id fails
                // on the null alert_id, which leaves that location id and an empty alert id.
                val jsonElement = CallHelpers.parseJson(json)
                if (jsonElement is JsonObject) {
                    locationId = jsonElement.get("location_id").asString
                    alertId = jsonElement.get("alert_id").asString
                } else {
                    throw IllegalStateException("Not a JSON Object: $jsonElement")
                }
            } catch (e: Exception) {
                Logger.logErrorFormatted(TAG, "${e.message}")
            }
            Logger.logInfo(TAG, "locationId = $locationId alertId = $alertId")
            pendingAlertInfo = PushAreaAlarm(locationId, alertId)

        }
    }
}
