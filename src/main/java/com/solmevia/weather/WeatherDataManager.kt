/*
 * Keeps the app's weather state in one process-wide object: the saved custom areas, the
 * device-location area and the weather loaded for each. It pushes every change to screens through
 * channel-backed flows. A location request starts a timeout coroutine and asks the location
 * service. The answer arrives through onLocationSuccess or onLocationFail, and either one cancels
 * that timeout; the timeout itself falls back to the last stored location. Most paths end in
 * onLocationLoaded or loadWeather, which fetch weather through ServiceProvider, update
 * locationWeatherMap and the cached location weather, refresh the widgets and move warning-alert
 * subscriptions to changed ids. preLoadCacheLocationWeatherInfo reads useBaseFunc and the stored
 * cache that these later paths rely on.
 */
package com.solmevia.weather

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.weather.appwidget.AppWidget2x2Provider
import com.solmevia.weather.appwidget.AppWidget4x2Provider
import com.solmevia.weather.appwidget.BaseAppWidgetProvider
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.ScrollMode
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.repository.ServiceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import app.logging.Logger
import com.google.gson.internal.DebugOverrides
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment
import com.solmevia.weather.network.LoadResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * WeatherDataManager
 * <p>
 *     1.Managing the places of interest, including adding, deleting, etc.;</p>
 * <p>
 * 2.Manage attention to the weather information of the place;</p>
 * <p>
 * 3.Manage the user-defined city weather information;</p>
 * <p>
 * 4.Positioning and other functions.</p>
 **/
object WeatherDataManager : LocationCallback {
  private const val TAG = "WeatherDataManager"
  /**
   * In-memory copy of the device location's weather. It is null until read from storage or
   * fetched, and it is reset to null when the copy is older than a day. loadWeather treats null as
   * its first success.
   */
  private var cachedWeatherInfo: WeatherInfo? = null
  /**
   * Every coroutine in this object runs here on Dispatchers.Default. The SupervisorJob lets one
   * failed child end without cancelling its siblings.
   */
  val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  private val storage: DataStorePreferenceStorage = DataStorePreferenceStorage()

  /**
   * Its negation is the default for the city_weather_warning_notification preference read before
   * subscribing alerts. Warnings therefore default to on unless basic functions are in use.
   * preLoadCacheLocationWeatherInfo loads it from storage.
   */
  var useBaseFunc = false
  /**
   * Holds the running timeout from requestLocation. A location answer cancels it so that the
   * timeout fallback does not also run.
   */
  private var locationJob: Job? = null

  /**
   * Conflated, so only the newest unsent position is kept. receiveAsFlow without shareIn hands
   * each value to just one collector.
   */
  private val selectAreaPositionChannel = Channel<Int>(Channel.CONFLATED)
  val selectAreaPositionFlow = selectAreaPositionChannel.receiveAsFlow()

    private val locationEnabledChannel = Channel<Boolean>(Channel.CONFLATED)
  /**
   * SharingStarted.Eagerly keeps one coroutine draining the channel from startup. With no replay,
   * a collector that starts later sees only values sent after it subscribed.
   */
  val locationEnabledFlow = locationEnabledChannel.receiveAsFlow().shareIn(scope, SharingStarted.Eagerly)

  private val hasLocationPermissionChannel = Channel<Boolean>(Channel.CONFLATED)
  /**
   * Shared the same way as locationEnabledFlow: drained at once, with no replay.
   */
  val hasLocationPermissionFlow = hasLocationPermissionChannel.receiveAsFlow().shareIn(scope, SharingStarted.Eagerly)


  private val networkAvailableChannel = Channel<Boolean>(Channel.CONFLATED)
  /** Replays the latest state, so a screen that collects later still learns it. */
  val networkAvailableFlow = networkAvailableChannel.receiveAsFlow().shareIn(scope, SharingStarted.Eagerly, 1)

  /**
   * RENDEZVOUS, so each send suspends until the eager sharing coroutine takes the value. The value
   * sent is always locationWeatherMap itself.
   */
  private val locationWeatherChannel = Channel<Map<String, WeatherInfo>>(Channel.RENDEZVOUS)
  val locationWeatherFlow = locationWeatherChannel.receiveAsFlow().shareIn(scope, SharingStarted.Eagerly)

  /**
   * Carries the custom area list after each load, add or replace, and is shared eagerly with no
   * replay.
   */
  private val areasChannel = Channel<List<AreaInfo>>(Channel.CONFLATED)
  val areasFlow = areasChannel.receiveAsFlow().shareIn(scope, SharingStarted.Eagerly)

  private val areaInfoChannel = Channel<AreaInfo?>(Channel.CONFLATED)
  private val areaInfoFlow = areaInfoChannel.receiveAsFlow()

  /**
   * Carries true after a weather load finishes, even one that returned no data, and false when the
   * load reported an error.
   */
  private val customAreasChannel = Channel<Boolean>(Channel.CONFLATED)
  val customAreasFlow = customAreasChannel.receiveAsFlow()

  /**
   * Carries the ScrollMode steps of a location attempt. It is conflated, so rapid sends such as
   * repeated ScrollModeFirst may reach a collector as only the last one.
   */
  private val locationRequestChannel = Channel<ScrollMode>(Channel.CONFLATED)
  val locationRequestFlow = locationRequestChannel.receiveAsFlow()

  /**
   * Latest weather keyed by area id, by the weather's locationId and, for the device location, by
   * AreaManager.LOCATION_ID. doLoadWeatherInfo and loadCacheLocationWeatherInfo write it and send
   * it whole.
   */
  val locationWeatherMap = LinkedHashMap<String, WeatherInfo>()

    class AreaListToken : s1.TypeToken<List<AreaInfo>>()

    /**
     * Reports whether the system location is on, for the location state collectors.
     */
    fun handleLocationEnable(available: Boolean) {
        // The send runs in a new coroutine so callers never suspend. The conflated channel keeps
        // only the latest state until the shared flow takes it.
        scope.launch {
            locationEnabledChannel.send(available)
        }
    }

    /**
     * Cold flow: each collection reads the stored choice once and emits it, and the value may be
     * null.
     */
    fun getIsAgreePrivacy(): Flow<Boolean?> = flow { emit(storage.getIsAgreePrivacy().first()) }

    /**
     * Reports ScrollModeFirst, then stores the area as JSON so that loadWeatherWithLastLocation
     * can fall back to it later.
     */
    private suspend fun onLocationSuccess(areaInfo: AreaInfo) {
        Logger.logDebug("WeatherDataManager", "Location success")
        sendLocationResult(WeatherInfoHostFragment.ScrollMode.ScrollModeFirst)
        storage.saveLocationAreaInfo(Gson().toJson(areaInfo))
    }

    private suspend fun onLocationSuccessDone() {
        sendLocationResult(WeatherInfoHostFragment.ScrollMode.ScrollModeSecond)
        loadWeatherWithLastLocation()
    }

  /**
   * Set saved custom cities
   *
   * @param cities cities use json
   */
  fun setCustomAreas(cities: ArrayList<AreaInfo>) {
    // Storage is written first. AreaManager.customAreas is then refilled in place, so any holder
    // of that list sees the new contents, and that same list object is emitted.
    scope.launch {
      storage.saveCustomAreas(Gson().toJson(cities))

      val areaInfos = AreaManager.customAreas
      areaInfos.clear()
      areaInfos.addAll(cities)
      Logger.logDebug(TAG, "setSavedCustomCities = ${areaInfos.size}")
      areasChannel.send(areaInfos)

      // With the preference off, every id in the new list is unsubscribed instead. A null id is
      // sent as an empty string.
      if (PreferenceManager.getDefaultSharedPreferences(WeatherApplication.appContext)
                      .getBoolean("city_weather_warning_notification", !useBaseFunc)
      ) {
        subscribe(arrayListOf(*cities.map { it.id ?: "" }.toTypedArray()))
      } else {
        unsubscribe(arrayListOf(*cities.map { it.id ?: "" }.toTypedArray()))
      }
    }
  }

  /**
   * Load all weather information
   */
  fun loadAllWeatherInfo() {
    // Areas load one after another, because each doLoadWeatherInfo suspends until its flow
    // completes.
    scope.launch {
      AreaManager.customAreas.forEach {
        doLoadWeatherInfo(it)
      }
    }
  }

  /**
   * Send location result
   *
   * @param mode location result
   */
  fun sendLocationResult(mode: ScrollMode) {
    scope.launch {
      locationRequestChannel.send(mode)
    }
  }

  /**
   * Set home position
   * @param position selected area position
   */
  fun setSelectAreaPosition(position: Int) {
    scope.launch {
      selectAreaPositionChannel.send(position)
    }
  }

  /**
   * Set favorite city
   *
   * @param areaInfo area to add
   */
  fun addArea(areaInfo: AreaInfo) {
    scope.launch {
      val areaInfos = AreaManager.customAreas
      areaInfos.add(areaInfo)
      // The new area is appended and a copy is taken, so storage and areasChannel get a snapshot
      // that later edits to AreaManager.customAreas do not change.
      val areas = areaInfos.toList()
      storage.saveCustomAreas(Gson().toJson(areas))
      // Only the added id is subscribed, and when the preference is off nothing is unsubscribed
      // here.
      if (PreferenceManager.getDefaultSharedPreferences(WeatherApplication.appContext)
                      .getBoolean("city_weather_warning_notification", !useBaseFunc)
      ) {
        subscribe(arrayListOf(areaInfo.id ?: ""))
      }
      areasChannel.send(areas)
    }
  }

  /**
   * Save the agreement information of the privacy policy
   *
   * @param agree Do you agree to save it?
   */
  fun saveAgreePrivacyPolicy(agree: Boolean) {
    scope.launch {
      storage.saveAgreePrivacyPolicy(agree)
    }
  }

  /**
   * Set whether to start the basic function
   *
   * @param use Is the basic function enabled?
   */
  fun useBaseFunc(use: Boolean) {
    scope.launch {
      // The field changes inside the coroutine, so a read right after this call may still see the
      // old value.
      useBaseFunc = use
      storage.saveUseBaseFunc(useBaseFunc)
    }
  }

  /**
   * Handling the Case of Location Permission
   *
   * @param hasLocationPermission Location permission status
   */
  fun handleHasLocationPermission(hasLocationPermission: Boolean) {
    scope.launch {
      hasLocationPermissionChannel.send(hasLocationPermission)
    }
  }

  /**
   * Handling Network Status
   *
   * @param networkAvailable current network accessible status
   */
  fun handleNetworkAvailable(networkAvailable: Boolean) {
    scope.launch {
      networkAvailableChannel.send(networkAvailable)
    }
  }

  /**
   * Request location (request)
   */
  internal fun requestLocation(ignoreInterval: Boolean) {
    // Unless ignoreInterval is set, calls less than 60 000 ms after the last request are dropped.
    // For example, a request 30 s after the previous one returns here with no timeout started.
    if (!ignoreInterval && System.currentTimeMillis() - SkyLocationHelper.lastLocationTime < 1000 * 60) {
      Logger.logDebug(TAG, "[requestLocation] location interval not enough")
      return
    }

    // The timeout starts before the service is asked, and onLocationSuccess and onLocationFail
    // cancel it through locationJob.
    locationJob = scope.launch {
      requestLocationTimeout()
    }
    // ScrollModeFourth is sent for each request that passes the interval check, before any result
    // is known.
    sendLocationResult(ScrollMode.ScrollModeFourth)

    // Locking on SkyLocationHelper keeps the time stamp, the listener and the init together for
    // concurrent callers. Setting lastLocationTime here starts the next 60 s window.
    synchronized(SkyLocationHelper) {
      Logger.logDebug("SkyLocationHelper", "[requestLocation]")
      SkyLocationHelper.lastLocationTime = System.currentTimeMillis()
      SkyLocationHelper.locationListener = this@WeatherDataManager
      if (!SkyLocationHelper.initialized) {
        Logger.logDebug("SkyLocationHelper", "[requestLocation] need init")
        // If init fails, onLocationFail runs at once, which cancels the timeout just started and
        // falls back to cached data.
        if (!SkyLocationHelper.init()) {
          Logger.logErrorFormatted("SkyLocationHelper", "[requestLocation] init failed")
          onLocationFail()
          return
        }
      }
      // Any earlier request is cancelled before the new one is made. An exception thrown by the
      // request is routed to onLocationFail.
      MsCoreManager.getLocationService2()?.cancelLocation()
      try {
        MsCoreManager.getLocationService2()?.requestLocation()
      } catch (e: Exception) {
        Logger.logErrorFormatted("SkyLocationHelper", "[requestLocation] e = ${e.message}")
        onLocationFail()
      }
    }
  }

  /**
   * Request location information
   *
   * @param context The context used
   * @param ignoreInterval if true, ignore the request interval
   */
  internal suspend fun requestLocationIfNeed(context: Context, ignoreInterval: Boolean = true) {
    Logger.logDebug(TAG, "requestLocationIfNeed")
    // Granting either of the array's first two entries is enough, so the array needs at least two
    // entries.
    val hasLocationPermission: Boolean = com.google.gson.internal.SharedValues.LOCATION_PERMISSIONS.let { permissions: Array<String> ->
      ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED ||
              ContextCompat.checkSelfPermission(context, permissions[1]) == PackageManager.PERMISSION_GRANTED
    }

    // A privacy choice that was never stored counts as not agreed, so no location is requested.
    val isAgreePrivacy = storage.getIsAgreePrivacy().first() ?: false

    if (hasLocationPermission && isAgreePrivacy) {
      requestLocation(ignoreInterval)
    } else {
      Logger.logInfo(TAG, "No allow location hasLocationPermission = $hasLocationPermission isAgreePrivacy = $isAgreePrivacy")
    }
  }

  /**
   * Load weather Information
   *
   * @param areaInfo area Information
   */
  private suspend fun doLoadWeatherInfo(areaInfo: AreaInfo) {
    Logger.logDebug(TAG, "[doLoadWeatherInfo]")
        // Collects every result the flow emits. An Error reports false on customAreasChannel,
        // states other than Error and Success are skipped, and a Success with null data reports
        // true without touching the map.
        ServiceProvider.loadWeatherInfo(areaInfo)
            .collect {
                if (it is LoadResult.Error) {
                    Logger.logErrorFormatted("WeatherDataManager", "[doLoadWeatherInfo] error = ${it.exception}")
                    customAreasChannel.send(false)
                    return@collect
                } else if (it !is LoadResult.Success) {
                    return@collect
                }
                val weatherInfo = it.data

                if (weatherInfo == null) {
                    customAreasChannel.send(true)
                    return@collect
                }
                Logger.logDebug("WeatherDataManager", "load weather success")
                // "location" holds the weather of the current location
                if (!areaInfo.isLocation) {
                    // A custom area can be the same place as the device location. When its weather
                    // has the location entry's locationId, the location entry is refreshed too.
                    if (locationWeatherMap[AreaManager.LOCATION_ID]?.locationId == weatherInfo.locationId) {
                        locationWeatherMap[AreaManager.LOCATION_ID] = weatherInfo
                    }
                } else {
                    Logger.logDebug("WeatherDataManager", "load location weather success")

                    // When the device location moves to a new id, warning alerts follow it. The
                    // old id is unsubscribed unless it is empty, and the new id is subscribed only
                    // when the preference is on.
                    if (AreaManager.locationId != weatherInfo.locationId) {
                        val lastLocationId = AreaManager.locationId

                        Logger.logDebug("WeatherDataManager", "Unsubscribe id = $lastLocationId")
                        if (lastLocationId.isNotEmpty()) {
                            unsubscribe(arrayListOf(lastLocationId))
                        }

                        AreaManager.locationId = weatherInfo.locationId

                        val weatherAlarmTurnState = PreferenceManager.getDefaultSharedPreferences(
                            WeatherApplication.appContext
                        ).getBoolean("city_weather_warning_notification", !useBaseFunc)

                        if (weatherAlarmTurnState) {
                            subscribe(arrayListOf(weatherInfo.locationId))
                        }
                    }

                    // Only location weather is persisted as the cache and pushed to the widgets;
                    // custom-area weather stays in memory.
                    saveCacheWeatherInfo(weatherInfo)
                    notifyAppWidgetViewDataChanged(WeatherApplication.appContext)
                    locationWeatherMap[AreaManager.LOCATION_ID] = weatherInfo
                }
                // Each success is stored under both the weather's locationId and the area's id,
                // with an empty string for a null id. For example, location weather with
                // locationId X ends up under LOCATION_ID and under X.
                locationWeatherMap[weatherInfo.locationId] = weatherInfo
        locationWeatherMap[areaInfo.id ?: ""] = weatherInfo
                // The whole map is sent, then true goes out on customAreasChannel.
                locationWeatherChannel.send(locationWeatherMap)
                customAreasChannel.send(true)
            }
  }

  /**
   * On location timeout, stop locating and fall back to the last known location information
   */
  private suspend fun onLocationTimeout() {
    Logger.logErrorFormatted(TAG, "onLocationTimeout")
    // On a real timeout it reports ScrollModeThird, stops and releases the location service, and
    // falls back to the stored last location.
    if (locationJob?.isCancelled == true) {
      return
    }
    locationRequestChannel.send(ScrollMode.ScrollModeThird)
    MsCoreManager.getLocationService2()?.stop()
    MsCoreManager.getLocationService2()?.release()

    loadWeatherWithLastLocation()
  }

  /**
   * Reads the stored basic-functions choice and the location's cached weather, before any screen
   * needs them.
   */
  suspend fun preLoadCacheLocationWeatherInfo() {
    // useBaseFunc is read first because later preference lookups default to its negation.
    useBaseFunc = storage.getUseBaseFunc().first()
    doLoadCacheWeatherInfo()
  }

  /**
   * Load cache weather information
   */
  private suspend fun doLoadCacheWeatherInfo() {
    val cacheWeatherInfo = storage.getCacheWeatherInfo()
    Logger.logDebug(TAG, "doLoadCacheWeatherInfo not empty -> ${cacheWeatherInfo.isNotEmpty()}")
    // An empty stored string means no cache, and saveCacheWeatherInfo writes one when given null.
    if (cacheWeatherInfo.isNotEmpty()) {
      try {
        // The JSON is read again from BaseAppWidgetProvider.preferenceStorage. A parse exception
        // is logged and leaves cachedWeatherInfo as it was.
        cachedWeatherInfo = Gson().fromJson(BaseAppWidgetProvider.preferenceStorage.getCacheWeatherInfo(),
                WeatherInfo::class.java)
      } catch (e: Exception) {
        Logger.logErrorFormatted(TAG, "doLoadCacheWeatherInfo error =  ${e.message}")
      }
    }
    // Whatever is cached, newly read or left from before, sets AreaManager.locationId.
    // doLoadWeatherInfo compares against that id to detect a changed location.
    cachedWeatherInfo?.also {
      AreaManager.locationId = it.locationId
    }
  }

  /**
   * Save the weatherInfo in the cache
   *
   * @param weatherInfo The weather information to be cached
   */
  suspend fun saveCacheWeatherInfo(weatherInfo: WeatherInfo?) {
    // Memory is updated before storage, and null is stored as an empty string, which later reads
    // treat as no cache.
    cachedWeatherInfo = weatherInfo
    storage.saveCacheWeatherInfo(weatherInfo?.let { Gson().toJson(it) } ?: "")
  }

  /**
   * Load last known location information
   */
  private fun loadWeatherWithLastLocation() {
    // Resetting lastLocationTime to 0 lets the next requestLocation pass the 60 s interval check.
    SkyLocationHelper.lastLocationTime = 0
    scope.launch {
      val lastLocationInfoString = storage.getLocationAreaInfo().first()

      // Gson returns null for empty or null JSON text, so with no stored location nothing further
      // happens.
      val lastLocationInfo = Gson().fromJson(lastLocationInfoString, AreaInfo::class.java)
      if (lastLocationInfo != null) {
        Logger.logWarning(TAG, "location failed, use last location info")
        onLocationLoaded(lastLocationInfo)
      }
    }
  }

  /**
   * Load cache location information and weather information
   */
  fun loadCacheLocationWeatherInfo() {
    Logger.logDebug(TAG, "loadCacheLocationWeatherInfo")
    scope.launch {
      // The cache is read from storage only when memory holds none.
      if (cachedWeatherInfo == null) {
        Logger.logDebug(TAG, "cacheWeatherInfo is null")
        doLoadCacheWeatherInfo()
      }
      val weatherInfo = cachedWeatherInfo ?: return@launch

      val currentTimeMillis = System.currentTimeMillis()
      // serverTime is compared in milliseconds against 24 * 60 * 60 * 1000 = 86 400 000. For
      // example, weather from 25 hours ago is dropped from memory and not shown.
      if (currentTimeMillis - weatherInfo.serverTime > 24 * 60 * 60 * 1000L) {
        cachedWeatherInfo = null
        Logger.logDebug(TAG, "cache is too old, do not use")
        return@launch
      }

      // A cache without a location name publishes nothing. Otherwise a fixed-name location area is
      // built from that name and sent before the weather map.
      if (weatherInfo.locationArea.isNotEmpty()) {
        val areaInfo = AreaInfo(AreaManager.LOCATION_ID,
                locationName = weatherInfo.locationArea,
                mainName = "",
                locationId = "",
                lat = "",
                showAreaFix = true)

        AreaManager.locationArea = areaInfo
        areaInfoChannel.send(areaInfo)

        locationWeatherMap[AreaManager.LOCATION_ID] = weatherInfo
        locationWeatherChannel.send(locationWeatherMap)
      }
    }
  }

  /**
   * Load custom city information
   */
  fun loadCustomAreas() {
    scope.launch {
      // The stored JSON is parsed as a list of AreaInfo. A null or empty result keeps the current
      // customAreas, and the current list is emitted either way.
      val areaList: MutableList<AreaInfo>? = storage.getCustomAreas().first()
              .let { Gson().fromJson(it, object : TypeToken<ArrayList<AreaInfo?>?>() {}.type) }

      if (!areaList.isNullOrEmpty()) {
        AreaManager.customAreas = areaList.toMutableList()
      }
      Logger.logDebug(TAG, "AreaManager.customAreas size = ${AreaManager.customAreas.size}")
      areasChannel.send(AreaManager.customAreas)
    }
  }

  /**
   * Load weather information of an area
   */
  fun loadWeatherInfo(areaInfo: AreaInfo) {
    Logger.logDebug(TAG, "[loadWeatherInfo]")
    scope.launch {
      doLoadWeatherInfo(areaInfo)
    }

  }

  // Location has been updated
  private fun onLocationLoaded(newLocationInfo: AreaInfo?) {
    Logger.logDebug(TAG, "[onLocationLoaded]")
    // The new area becomes AreaManager.locationArea, and its weather is then loaded twice in turn.
    // loadWeather updates the cache, and doLoadWeatherInfo updates locationWeatherMap and the
    // alert subscriptions.
    scope.launch {
      if (newLocationInfo != null) {
        // Set before sending, so receivers of areaInfoChannel already see the new
        // locationArea.
        AreaManager.locationArea = newLocationInfo
        areaInfoChannel.send(newLocationInfo)
        loadWeather(newLocationInfo)
        doLoadWeatherInfo(
            newLocationInfo
        )
      }
    }
  }

  // load weather information
  private suspend fun loadWeather(newLocationInfo: AreaInfo) {
    // Only areas marked showLocationName are fetched; any other area returns at once.
    if (newLocationInfo.showLocationName) {
      ServiceProvider.getWeatherInfo(newLocationInfo).collect { result: Result<WeatherInfo> ->
        result.onSuccess { weatherInfo ->
          // Check if the original location has changed (an area without an id takes any).
          if (newLocationInfo.locationId.isNotEmpty() && weatherInfo.locationId != newLocationInfo.locationId) {
            // A mismatched result is dropped after ScrollModeThird is reported.
            scope.launch {
              sendLocationResult(ScrollMode.ScrollModeThird)
            }
            return@onSuccess
          }

          // A null in-memory cache marks the first success: the stored cache is read, the area
          // takes its name from the result, and the result is saved. Later successes keep the
          // cached locationArea name instead.
          val isFirstSuccess = cachedWeatherInfo == null

          if (isFirstSuccess) {
            doLoadCacheWeatherInfo()

            newLocationInfo.locationName = weatherInfo.locationArea
            newLocationInfo.showLocationName = true

            sendLocationResult(ScrollMode.ScrollModeFirst)

            saveCacheWeatherInfo(weatherInfo)
          } else {
            weatherInfo.locationArea = cachedWeatherInfo!!.locationArea  // Keep original location info
            saveCacheWeatherInfo(weatherInfo)
          }

          // The widget refresh and the request time run in their own coroutines, so this collector
          // does not wait for them.
          scope.launch {
            notifyAppWidgetViewDataChanged(WeatherApplication.appContext)
            sendLocationResult(ScrollMode.ScrollModeFirst)
          }

          scope.launch {
            BaseAppWidgetProvider.preferenceStorage.saveLatestRequestWeatherTime(System.currentTimeMillis())
          }

          // cachedWeatherInfo ends as the new result in both branches, and ScrollModeFirst is
          // reported again.
          cachedWeatherInfo = weatherInfo
          sendLocationResult(ScrollMode.ScrollModeFirst)
        }
      }
    }
  }

  /**
   * Refreshes the 2x2 widget, then the 4x2 widget.
   */
  suspend fun notifyAppWidgetViewDataChanged(context: Context) {
    AppWidget2x2Provider.notifyAppWidgetViewDataChanged(context)
    AppWidget4x2Provider.notifyAppWidgetViewDataChanged(context)
  }

  /**
   * Request location information timeout
   */
  private suspend fun requestLocationTimeout() {
    // A location_timeout set through WeatherContentProvider replaces the 20 s.
    delay(if (DebugOverrides.locationTimeoutMs > 0) DebugOverrides.locationTimeoutMs else 20_000L)
    onLocationTimeout()
  }

  /**
   * The subscription runs in its own coroutine, and its results are only logged; a failure is not
   * retried here.
   */
  fun subscribe(ids: ArrayList<String>) {
    Logger.logDebug(TAG, "[subscribe]")
    scope.launch {
      ServiceProvider.subscribe(ids).collect { result ->
        Logger.logDebug(TAG, "[subscribe] $ids -> $result")
      }
    }
  }

  /**
   * Like subscribe: the request runs in its own coroutine and each result is only logged.
   */
  fun unsubscribe(ids: ArrayList<String>) {
    Logger.logDebug(TAG, "[unsubscribe]")
    scope.launch {
      ServiceProvider.unsubscribe(ids).collect { result ->
        Logger.logDebug(TAG, "[unsubscribe] $ids -> $result")
      }
    }
  }

  /**
   * Runs in its own coroutine, and each result is only logged.
   */
  fun unsubscribeAll() {
    Logger.logDebug(TAG, "[unsubscribeAll]")
    scope.launch {
      ServiceProvider.unsubscribeAll().collect { result ->
        Logger.logDebug(TAG, "[unsubscribeAll] -> $result")
      }
    }
  }

  override fun onLocationSuccess(locationInfo: LocationInfo) {
    Logger.logDebug(TAG, "onLocationSuccess")
    // The request has answered, so its timeout no longer applies.
    locationJob?.cancel()
    // With neither city nor district, the fix is not used. Weather reloads by the cached location
    // name if one exists; otherwise the stored cache is read and the scroll modes report the
    // failure.
    if (locationInfo.city.isEmpty() && locationInfo.district.isEmpty()) {
      Logger.logErrorFormatted(TAG, "city = ${locationInfo.city} district = ${locationInfo.district}")
      scope.launch {
        if (!cachedWeatherInfo?.locationArea.isNullOrEmpty()) {
          loadWeather(AreaInfo(id = AreaManager.LOCATION_ID,
                  locationName = cachedWeatherInfo!!.locationArea,
                  mainName = "",
                  locationId = "",
                  lng = "",
                  lat = "",
                  showLocationName = true,
                  showAreaFix = true))
        } else {
          doLoadCacheWeatherInfo()

          // ScrollModeThird is always sent, and ScrollModeSecond follows only when no cache could be
          // loaded.
          sendLocationResult(ScrollMode.ScrollModeThird)
          if (cachedWeatherInfo == null) {
            sendLocationResult(ScrollMode.ScrollModeSecond)
          }
        }
      }
    } else {
      // A non-empty DebugOverrides.locationName replaces both city and district and blanks both
      // coordinates, so the area carries only that name.
      val locationName = com.google.gson.internal.DebugOverrides.locationName
      val location = AreaInfo(AreaManager.LOCATION_ID,
              locationName = if (locationName.isNullOrEmpty()) {
                locationInfo.city
              } else {
                locationName
              },
              mainName = if (locationName.isNullOrEmpty()) {
                locationInfo.district
              } else {
                locationName
              },
              locationId = "",
              lat = if (locationName.isNullOrEmpty()) {
                locationInfo.latitude.toString()
              } else {
                ""
              },
              lng = if (locationName.isNullOrEmpty()) {
                locationInfo.longitude.toString()
              } else {
                ""
              },
              showLocationName = true,
              showAreaFix = true)

      // onLocationLoaded starts the weather load in its own coroutine. The second coroutine
      // reports ScrollModeFirst, stores the area JSON and merges the area into
      // AreaManager.locationArea, and the two run independently.
      onLocationLoaded(location)
      scope.launch {
        onLocationSuccess(location)
        updateLocationArea(location)
      }
    }
  }

  private suspend fun updateLocationArea(location: AreaInfo) {
    // A first location is stored as JSON before any merge.
    if (AreaManager.locationArea == null) {
      storage.saveLocationAreaInfo(Gson().toJson(location))
    }

    // Inside apply, bare names such as locationId and showAreaFix are the stored area's fields,
    // while AreaManager.locationId is the manager's own field.
    AreaManager.locationArea?.apply {
      if (AreaManager.locationId.isEmpty()) {
        AreaManager.locationId = location.locationId
      }
      // With the same locationId, the fix updates the main name and coordinates. The name is kept
      // only when the stored area is fixed and the new one is not. A different locationId stores
      // the new area and its id instead.
      if (locationId == location.locationId) {
        if (!showAreaFix || location.showAreaFix) {
          locationName = location.locationName
        }
        mainName = location.mainName
        lat = location.lat
        lng = location.lng
      } else {
        AreaManager.locationId = location.locationId
        storage.saveLocationAreaInfo(Gson().toJson(location))
      }

      // An empty incoming locationId never clears the stored one.
      if (location.locationId.isNotEmpty()) {
        locationId = location.locationId
        showLocationName = location.showLocationName
      }
      showAreaFix = location.showAreaFix
    }
    // The weather itself is loaded once, by onLocationLoaded.
  }

    /**
     * Failure reports the same scroll mode as onLocationSuccessDone, then falls back to the cached
     * area or the last location.
     */
  override fun onLocationFail() {
    // The request has answered, so its timeout no longer applies.
    locationJob?.cancel()
    scope.launch {
        Logger.logErrorFormatted("WeatherDataManager", "onLocationFail")
        sendLocationResult(WeatherInfoHostFragment.ScrollMode.ScrollModeSecond)
      handleLocationFailure()
    }
  }

  private suspend fun handleLocationFailure() {
    Logger.logDebug(TAG, "[onLocationFail]")

    // A cached location name is reloaded as a name-only area with an empty locationId, so
    // loadWeather accepts any result. Without a cached name, the last stored location is used.
    if (!cachedWeatherInfo?.locationArea.isNullOrEmpty()) {
      loadWeather(AreaInfo(id = AreaManager.LOCATION_ID,
              locationName = cachedWeatherInfo!!.locationArea,
              mainName = "",
              locationId = "",
              lng = "",
              lat = "",
              showLocationName = true,
              showAreaFix = true))
    } else {
      loadWeatherWithLastLocation()
    }
  }
}
