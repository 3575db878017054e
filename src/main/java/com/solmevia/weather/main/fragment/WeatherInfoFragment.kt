/*
 * Shows one area's weather page. Once the view exists, it reads its arguments, fills the cards
 * from weather already cached in WeatherDataManager, subscribes to the manager's flows, and, for
 * an area that is not the location area, asks the manager to load that area's weather. updateUI is
 * where a WeatherInfo becomes visible state: it hides the not-available banners, fills the
 * temperature, alarm, hourly, daily, sun, air and detail cards, and ends by calling
 * checkCurrentCity. While the page has no weather, updateLocationState picks the banner from the
 * network, the location service and the permission state. showCityAlarmDialog and checkCurrentCity
 * use viewModel.shownAlarmId and MainActivity.pendingAlertInfo to decide when an alarm dialog
 * appears, and a content observer on the 12/24-hour setting lives between onStart and onStop.
 */
package com.solmevia.weather.main.fragment

import android.content.Context
import android.graphics.Rect
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.solmevia.skydesign.bottompanel.AlarmItemClickListener
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.skydesign.text.DispatchClickListener
import com.solmevia.weather.MainActivity
import com.solmevia.weather.MainViewModel
import com.solmevia.weather.R
import com.solmevia.weather.SkyLocationHelper
import com.solmevia.weather.WeatherApplication
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.extend.setSafeClickListener
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AlarmInfo
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.model.HourlyInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.view.TimeText
import app.listeners.ClickActionListener
import app.listeners.MultiClickListener
import app.logging.Logger
import ui.layout.DetailPageBinding
import adapter.DailyAdapter
import adapter.HourlyAdapter
import comparators.AlarmComparator
import insets.TopInsetsListener
import runnable.ShowPendingAlertRunnable
import kotlinx.coroutines.WeatherHelpers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class WeatherInfoFragment : Fragment() {

    /**
     * Packs the three arguments into a Bundle under the keys "single", "location" and "position",
     * which onViewCreated reads back. A key renamed here must be renamed there too. Arguments
     * survive fragment recreation, which constructor parameters would not.
     */
    companion object Factory {
        /**
         * The position every single-page instance receives.
         */
        const val DEFAULT_INDEX = 0
        fun newSingleInstance(location: AreaInfo): WeatherInfoFragment {
            return newInstance(true, location, DEFAULT_INDEX)
        }

        /**
         * A true single stops onViewCreated from showing the network banner and lets scrollView
         * intercept vertical scroll events. In this file, position is only written to the onResume
         * log.
         */
        fun newInstance(single: Boolean, location: AreaInfo, position: Int): WeatherInfoFragment {
            return WeatherInfoFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("single", single)
                    putParcelable("location", location)
                    putInt("position", position)
                }
            }
        }
    }

    /**
     * Scoped to the hosting activity, so shownAlarmId, currentPageUnusual and the scroll-offset
     * reports are shared with every fragment of that activity that also uses activityViewModels.
     */
    val viewModel: MainViewModel by activityViewModels()

    /**
     * Assigned in onCreateView. Any read before that throws UninitializedPropertyAccessException,
     * so collectors, listeners and posted runnables depend on the view existing.
     */
    lateinit var binding: DetailPageBinding

    /**
     * Null means the page has no data yet. In that state updateLocationState shows a banner and
     * checkCurrentCity holds back a pending alert. showCityAlarmDialog reads serverTime from it.
     */
    var weatherInfo: WeatherInfo? = null
    var dailyCollapsed = true
    var single = false
    var position = 0
    var areaInfo: AreaInfo? = null

    /**
     * Holds exactly the three cityAlarm rows, in order, added in onViewCreated. updateUI indexes
     * it only from 0 to 2.
     */
    val alarmTextViews = ArrayList<TextView>()

    /**
     * Kept so showCityAlarmDialog can skip when a dialog is still showing, and so the close button
     * can dismiss it.
     */
    var alarmDialog: SkyBottomPanelDialog? = null
    var detailDialog: SkyBottomPanelDialog? = null

    var hourlyAdapter: HourlyAdapter? = null
    var dailyCardMarginTop = 0f
    /**
     * Handed to the observer so its onChange callbacks are delivered on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lazy without locking because only onStart and onStop touch it, both on the main thread.
     * Registering and unregistering must use the same instance, which the lazy property provides.
     */
    val timeContentObserver by lazy(LazyThreadSafetyMode.NONE) {
        TimeContentObserver(
            this,
            mainHandler
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated through the fragment's own layoutInflater. The inflater and container passed in
        // are not used.
        binding = DetailPageBinding.inflate(layoutInflater)
        return binding.root
    }
    override fun onResume() {
        Logger.logDebug("WeatherInfoFragment", "onResume -> $position | ${viewModel.currentPageUnusual}")
        // Posted so TopMarginAdjuster runs after the scroll view's pending work. The
        // currentPageUnusual flag it receives is read now, at resume time.
        binding.scrollView.post(TopMarginAdjuster(this, viewModel.currentPageUnusual))
        super.onResume()
        // Hands the viewModel this page's scroll offset each time the page resumes.
        viewModel.notifyContentScrollYChange(binding.scrollView.scrollY)
        // Resuming is one of the two points where a pending alert may be shown. The other is the
        // end of updateUI.
        checkCurrentCity()
    }

    override fun onStart() {
        super.onStart()
        // The second argument, true, also reports changes to URIs below TIME_12_24. Because of the
        // onStop pairing, the observer only hears the setting change while the fragment is at
        // least started.
        requireContext().contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.TIME_12_24), true,
            timeContentObserver
        )
    }

    override fun onStop() {
        super.onStop()
        requireContext().contentResolver.unregisterContentObserver(timeContentObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared for every new view, so an alarm whose dialog was shown on an earlier view passes
        // the id guard in showCityAlarmDialog again.
        viewModel.shownAlarmId = null
        binding.detailContainer.setOnApplyWindowInsetsListener(TopInsetsListener())
        // getDimension returns pixels as a float, already scaled for the screen density.
        dailyCardMarginTop =
            resources.getDimension(R.dimen.daily_card_min_margin_top)
        // Each read has a default for missing arguments. A fragment built without newInstance gets
        // single false, position 0 and a null areaInfo, and the load at the end of this method is
        // then not requested.
        single = arguments?.getBoolean("single") ?: false
        position = arguments?.getInt("position") ?: 0
        areaInfo = arguments?.getParcelable("location")
        // This only hides the network banner on entry. updateLocationState and updateUI can still
        // change it afterwards.
        if (single) {
            binding.temperatureNetworkNotAvailable.visibility = View.GONE
            binding.scrollView.canInterceptScrollVerticallyEvent = true
        }

        // Card background blur settings, handed over through a view tag
        val dailyBg = binding.layoutDaily.bg
        val dailyColor = ContextCompat.getColor(requireContext(), R.color.card_bg_color)
        val dailyRadius = resources.getDimensionPixelSize(R.dimen.card_bg_radius)
        val dailyBlurRadius = resources.getDimensionPixelSize(R.dimen.card_bg_blur_radius)
        // The same corner radius is placed in all four fields of the Rect.
        val dailyRect = Rect(dailyRadius, dailyRadius, dailyRadius, dailyRadius)
        val dailyBlur = JSONObject()
        dailyBlur.put("blurState", 1)
        dailyBlur.put("blurRadius", dailyBlurRadius)
        dailyBlur.put("color", dailyColor)
        dailyBlur.put("cornerRadius", dailyRect)
        dailyBlur.put("blurGradient", null)
        dailyBlur.put("blurMode", 0)
        dailyBlur.put("blurRegion", null)
        dailyBlur.put("blurType", 1)
        // View.setTag(int, Object) throws IllegalArgumentException for a key it rejects. The
        // exception is only printed, so that card keeps no settings while the following cards are
        // still processed.
        try {
            dailyBg.setTag(android.R.raw.loaderror, dailyBlur)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        val sunBg = binding.layoutSunRiseAndSet.bg
        val sunColor = ContextCompat.getColor(requireContext(), R.color.card_bg_color)
        val sunRadius = resources.getDimensionPixelSize(R.dimen.card_bg_radius)
        val sunBlurRadius = resources.getDimensionPixelSize(R.dimen.card_bg_blur_radius)
        val sunRect = Rect(sunRadius, sunRadius, sunRadius, sunRadius)
        val sunBlur = JSONObject()
        sunBlur.put("blurState", 1)
        sunBlur.put("blurRadius", sunBlurRadius)
        sunBlur.put("color", sunColor)
        sunBlur.put("cornerRadius", sunRect)
        sunBlur.put("blurGradient", null)
        sunBlur.put("blurMode", 0)
        sunBlur.put("blurRegion", null)
        sunBlur.put("blurType", 1)
        try {
            sunBg.setTag(android.R.raw.loaderror, sunBlur)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        val airBg = binding.layoutAir.bg
        val airColor = ContextCompat.getColor(requireContext(), R.color.card_bg_color)
        val airRadius = resources.getDimensionPixelSize(R.dimen.card_bg_radius)
        val airBlurRadius = resources.getDimensionPixelSize(R.dimen.card_bg_blur_radius)
        val airRect = Rect(airRadius, airRadius, airRadius, airRadius)
        val airBlur = JSONObject()
        airBlur.put("blurState", 1)
        airBlur.put("blurRadius", airBlurRadius)
        airBlur.put("color", airColor)
        airBlur.put("cornerRadius", airRect)
        airBlur.put("blurGradient", null)
        airBlur.put("blurMode", 0)
        airBlur.put("blurRegion", null)
        airBlur.put("blurType", 1)
        try {
            airBg.setTag(android.R.raw.loaderror, airBlur)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        val otherBg = binding.layoutOther.bg
        val otherColor = ContextCompat.getColor(requireContext(), R.color.card_bg_color)
        val otherRadius = resources.getDimensionPixelSize(R.dimen.card_bg_radius)
        val otherBlurRadius = resources.getDimensionPixelSize(R.dimen.card_bg_blur_radius)
        val otherRect = Rect(otherRadius, otherRadius, otherRadius, otherRadius)
        val otherBlur = JSONObject()
        otherBlur.put("blurState", 1)
        otherBlur.put("blurRadius", otherBlurRadius)
        otherBlur.put("color", otherColor)
        otherBlur.put("cornerRadius", otherRect)
        otherBlur.put("blurGradient", null)
        otherBlur.put("blurMode", 0)
        otherBlur.put("blurRegion", null)
        otherBlur.put("blurType", 1)
        try {
            otherBg.setTag(android.R.raw.loaderror, otherBlur)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        // The hourly list scrolls sideways. The daily list gets its own HourlyLayoutManager.
        binding.rvHourly.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.layoutDaily.rvDaily.layoutManager = HourlyLayoutManager(context)

        binding.layoutDaily.btnDaily.setOnClickListener(DailyExpandClickListener(this))

        binding.layoutAir.root.setOnClickListener(ClickActionListener(this, 1))

        // The scroll view gets two separate hooks: its own scrollListener property and the
        // standard OnScrollChangeListener.
        binding.scrollView.scrollListener = ScrollStateListener(this)
        binding.scrollView.setOnScrollChangeListener(androidx.constraintlayout.core.state.ContentScrollListener(this))

        binding.overScrollView.addOverScrollListener(WeatherScrollListener(this))

        // The order added here is the row order updateUI fills: first, second and third distinct
        // alarm title.
        binding.cityAlarm.run { alarmTextViews.add(alarmTv1); alarmTextViews.add(alarmTv2); alarmTextViews.add(alarmTv3) }

        // Cached weather is drawn at once, before any flow emits. A recreated view therefore shows
        // its last data instead of empty cards.
        val locationId = areaInfo?.id ?: ""
        val weatherMap = WeatherDataManager.locationWeatherMap
        // The key is checked before the read, so an id with no cache entry skips updateUI
        // entirely, and a key that maps to null also draws nothing.
        if (weatherMap.containsKey(locationId)) {
            weatherMap[locationId]?.let {
                this.weatherInfo = it
                updateUI(it)
            }
        }

        // A location page chooses its banner from location state. Any other page only hides both
        // banners when there is no connected network.
        if (areaInfo?.isLocation == true) {
            updateLocationState()
        } else {
            // With no active network, or an active one that is not connected, both banners are
            // hidden.
            val connectivityManager =
                WeatherApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                binding.layoutLocationNotAvailable.root.visibility = View.GONE
                binding.temperatureNetworkNotAvailable.visibility = View.GONE
            }
        }

        // These four collect for the view's lifecycle, so a recreated view adds no second set. The
        // first subscribes at once, before the page's own load below, whose result it would
        // otherwise miss.
        viewLifecycleOwner.lifecycleScope.launch {
            WeatherDataManager.locationWeatherFlow.collect(LocationWeatherCollector(this@WeatherInfoFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            WeatherDataManager.locationEnabledFlow.collect(LocationResultCollector(this@WeatherInfoFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            WeatherDataManager.hasLocationPermissionFlow.collect(PermissionCollector(this@WeatherInfoFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            WeatherDataManager.networkAvailableFlow.collect(NetworkCollector(this@WeatherInfoFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            }
        }

        // Copied into a local val so the null check smart-casts. Location pages request nothing
        // here.
        val area = areaInfo
        if (area != null && !area.isLocation) {
            WeatherDataManager.loadWeatherInfo(area)
        }
    }

    /**
     * Does nothing once weatherInfo is set. Traced cases: offline hides both banners and returns.
     * Location service off shows the location banner with not_location_open and a
     * DispatchClickListener with code 2. Service on but no permission shows the banner with
     * not_location_permission and a MultiClickListener with code 4. Service on with permission
     * hides the location banner and shows temperatureNetworkNotAvailable.
     */
    fun updateLocationState() {
        if (weatherInfo == null) {
            val connectivityManager =
                WeatherApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                binding.layoutLocationNotAvailable.root.visibility = View.GONE
                binding.temperatureNetworkNotAvailable.visibility = View.GONE
                return
            }
            val locationManager =
                requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The service check comes before the permission check, so with the service off the
            // permission message never appears.
            if (!locationManager.isLocationEnabled) {
                binding.layoutLocationNotAvailable.root.visibility = View.VISIBLE
                binding.layoutLocationNotAvailable.action.setOnClickListener(
                    DispatchClickListener(this, 2)
                )
                binding.layoutLocationNotAvailable.name.text =
                    getString(R.string.not_location_open)
                binding.temperatureNetworkNotAvailable.visibility = View.GONE
            } else {
                if (!SkyLocationHelper.hasLocationPermission(requireContext())) {
                    binding.layoutLocationNotAvailable.root.visibility = View.VISIBLE
                    binding.layoutLocationNotAvailable.action.setOnClickListener(
                        MultiClickListener(this, 4)
                    )
                    binding.layoutLocationNotAvailable.name.text =
                        getString(R.string.not_location_permission)
                    binding.temperatureNetworkNotAvailable.visibility = View.GONE
                    return
                }
                binding.layoutLocationNotAvailable.root.visibility = View.GONE
                binding.temperatureNetworkNotAvailable.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the dialog layout from the alarm, opens a bottom panel, records the alarm's id in
     * viewModel.shownAlarmId and attaches the close and dismiss handling. The order matters: the
     * dialog is stored and shown before the id is recorded, and the dismiss listener is set only
     * after show.
     */
    fun showCityAlarmDialog(alarm: AlarmInfo) {
        // Two guards: a dialog already on screen, or an alarm id equal to viewModel.shownAlarmId,
        // which is set below once a dialog is shown. Either one skips the call.
        if (alarmDialog?.isShowing == true) {
            return
        }
        if (viewModel.shownAlarmId == alarm.alert_id) {
            Logger.logWarning("WeatherInfoFragment", "do not show alarm dialog")
            return
        }
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_city_alarm, null, false)
        val textAlarmSource = dialogView.findViewById(R.id.sub_title) as TextView
        textAlarmSource.text = getString(R.string.alarm_source, alarm.source)

        val textName = dialogView.findViewById(R.id.alarm_name) as TextView
        textName.text = alarm.title

        // The end-time row is filled only for a non-empty end_time. Both branches fill the same
        // three views, but English puts the day text in end_time_tail and ": " plus the end_time
        // label in end_time_week. Other languages swap them: day text in the head, label in the
        // tail.
        if (alarm.end_time != null && alarm.end_time?.isNotEmpty() == true) {
            val locale = dialogView.resources.configuration.locales[0]
            if (locale.language == Locale.ENGLISH.language) {
                val textEndTimeHead = dialogView.findViewById(R.id.end_time_week) as TextView
                textEndTimeHead.text = ": " + getString(R.string.end_time)

                val textEndTime = dialogView.findViewById(R.id.end_time) as TimeText
                // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown
                // alarm timezone still shows a time.
                textEndTime.setTime(WeatherHelpers.alarmTimeMillis(alarm.end_time!!), TimeZone.getTimeZone(alarm.timezone), null)

                dialogView.findViewById<TextView>(R.id.end_time_tail).text = WeatherHelpers.alarmEndDay(
                    dialogView.context,
                    alarm.end_time,
                    weatherInfo?.serverTime ?: System.currentTimeMillis(),
                    "MMM dd, yyyy h:mm:ss a"
                ) + " "
            } else {
                val textEndTimeHead = dialogView.findViewById(R.id.end_time_week) as TextView
                textEndTimeHead.text = WeatherHelpers.alarmEndDay(
                    dialogView.context,
                    alarm.end_time,
                    weatherInfo?.serverTime ?: System.currentTimeMillis(),
                    "MMM dd, yyyy h:mm:ss a"
                )
                val textEndTime = dialogView.findViewById(R.id.end_time) as TimeText
                textEndTime.setTime(WeatherHelpers.alarmTimeMillis(alarm.end_time!!), TimeZone.getTimeZone(alarm.timezone), null)

                dialogView.findViewById<TextView>(R.id.end_time_tail).text =
                    " " + getString(R.string.end_time)
            }
        }

        val textDesc = dialogView.findViewById(R.id.description) as TextView
        textDesc.text = alarm.description
        // The panel can be dragged and hidden, peeks at 95% of its height, and ignores outside
        // touches. It closes through the close button, a drag or the system back action.
        val bottomPanelDialog =
            SkyBottomPanelDialog(requireContext(), R.style.SkyBottomPanelStyle)
        val templateLayout = bottomPanelDialog.templateLayout
        bottomPanelDialog.setContentView(dialogView)
        templateLayout?.setDragVisibility(false)
        bottomPanelDialog.behavior.draggable = true
        bottomPanelDialog.behavior.hideable = true
        bottomPanelDialog.behavior.peekRatio = 0.95f
        // Stored before show so the isShowing guard and the close button refer to this dialog.
        alarmDialog = bottomPanelDialog
        bottomPanelDialog.setCanceledOnTouchOutside(false)
        Logger.logDebug("WeatherInfoFragment", "${alarm.alert_id}show cityAlarmDialog alarmId -> ")
        alarmDialog?.show()
        // With the guard above, a second call for the same alert_id is skipped until shownAlarmId
        // is cleared, as onViewCreated does.
        viewModel.shownAlarmId = alarm.alert_id
        val closeBtn = dialogView.findViewById(R.id.close_btn) as View
        // Dismisses whatever alarmDialog holds at click time, not necessarily the dialog built in
        // this call.
        closeBtn.setSafeClickListener {
            alarmDialog?.dismiss()
        }
        // The dialog has its own window, so the light navigation bar is set on that window's
        // insets controller.
        alarmDialog?.window?.run {
            val insetsController = WindowCompat.getInsetsController(this, this.decorView)
            insetsController.isAppearanceLightNavigationBars = true
        }

        alarmDialog?.setOnDismissListener(AlarmDialogDismissListener(this))
    }

    fun checkCurrentCity() {
        // A pending alert is only shown once this page has weather. A location page matches
        // AreaManager.locationId, any page matches its own id. This runs from onResume and at
        // the end of updateUI, so the alert appears on whichever comes first with data.
        MainActivity.pendingAlertInfo?.let { alert ->
            if (weatherInfo != null) {
                // Example: on a location page, an alert whose locationId equals
                // AreaManager.locationId matches. On any page, an alert whose locationId equals
                // areaInfo.id also matches.
                val isLocation = areaInfo?.isLocation == true
                val locationId = alert.locationId
                if ((isLocation && locationId == AreaManager.locationId) || locationId == areaInfo?.id) {
                    // Posted to the root view so the alert opens after the current layout work.
                    // The first argument, 1, is passed as is.
                    binding.root.post(ShowPendingAlertRunnable(1, this, alert))
                }
            }
        }
    }

    /**
     * Any weather arriving removes both not-available banners first. Each card is then shown or
     * hidden by its own check on the data, so a value that disappears between updates also hides
     * its card.
     */
    fun updateUI(currentWeatherInfo: WeatherInfo) {
        Logger.logInfo("WeatherInfoFragment", "${currentWeatherInfo.locationId}updateUI name = ")
        binding.layoutLocationNotAvailable.root.visibility = View.GONE
        binding.temperatureNetworkNotAvailable.visibility = View.GONE
        binding.temperature.apply {
            visibility = View.VISIBLE
            // Animates only when an earlier value exists and differs. The new data goes to
            // TemperatureChangeOutListener instead of being written here. The first fill, or an
            // unchanged value, sets the text directly.
            if (text.isNotEmpty() && text != currentWeatherInfo.temperature) {
                val animation =
                    AnimationUtils.loadAnimation(requireContext(), R.anim.temperature_change_out_anim)
                animation.setAnimationListener(
                    TemperatureChangeOutListener(this, currentWeatherInfo, this@WeatherInfoFragment)
                )
                startAnimation(animation)
            } else {
                text = currentWeatherInfo.temperature
            }
        }
        binding.degree.visibility = View.VISIBLE
        binding.divider.visibility = View.VISIBLE
        binding.weatherName.apply {
            visibility = View.VISIBLE
            // Only a positive air quality appends its level. For example, 75 falls in 51..100 and
            // gives full_air_quality_2, and 320 falls to the else branch. Because 0 is excluded,
            // the 0..50 branch is reached only for values from 1 to 50.
            text = if (currentWeatherInfo.airQuality > 0) "${currentWeatherInfo.name} ${
                when (currentWeatherInfo.airQuality) {
                    in 0..50 -> context.getString(R.string.full_air_quality_1)
                    in 51..100 -> context.getString(R.string.full_air_quality_2)
                    in 101..150 -> context.getString(R.string.full_air_quality_3)
                    in 151..200 -> context.getString(R.string.full_air_quality_4)
                    in 201..300 -> context.getString(R.string.full_air_quality_5)
                    else -> context.getString(R.string.full_air_quality_6)
                }
            }" else {
                currentWeatherInfo.name
            }
        }

        // A missing high temperature also hides the divider, while a missing low does not. For
        // example, high "" with low "12" hides the high and the divider and shows the low.
        if (currentWeatherInfo.highTemperature.isNotEmpty()) {
            binding.highTemperature.apply {
                visibility = View.VISIBLE
                text = getString(R.string.high_temperature, currentWeatherInfo.highTemperature)
            }
        } else {
            binding.highTemperature.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }
        if (currentWeatherInfo.lowTemperature.isNotEmpty()) {
            binding.lowTemperature.apply {
                visibility = View.VISIBLE
                text = getString(R.string.low_temperature, currentWeatherInfo.lowTemperature)
            }
        } else {
            binding.lowTemperature.visibility = View.GONE
        }

        // All three rows are hidden first, so a shorter alarm list than last time leaves no stale
        // row.
        if (!currentWeatherInfo.alarms.isNullOrEmpty()) {
            binding.cityAlarm.root.visibility = View.VISIBLE
            alarmTextViews.forEach { textView ->
                textView.visibility = View.GONE
            }
            // Alarms are sorted by AlarmComparator before the duplicates are removed. For a
            // repeated title (a missing one counts as empty), the first one in that order is kept,
            // and the map keeps insertion order.
            val alarmsByTitle = LinkedHashMap<String?, AlarmInfo>()
            currentWeatherInfo.alarms?.let { alarms ->
                kotlin.collections.ListHelpers.copyOf(alarms.sortedWith(AlarmComparator())).forEach {
                    if (!alarmsByTitle.containsKey(it.title ?: "")) {
                        val key = it.title ?: ""
                        alarmsByTitle[key] = it
                    }
                }
            }
            // Only the first three distinct titles get a row. For example, five alarms where two
            // share a title give four entries: rows 0 to 2 are filled and the fourth is not shown.
            alarmsByTitle.entries.map { it.toPair() }.forEachIndexed { index, (_, alarm) ->
                if (index <= 2) {
                    alarmTextViews[index].run {
                        visibility = View.VISIBLE
                        text = alarm.title
                        // A null level is passed as an empty string. An icon id of zero or less
                        // leaves the row without a start drawable.
                        val iconRes = WeatherHelpers.alarmLevelIcon(alarm.level ?: "")
                        setCompoundDrawablesWithIntrinsicBounds(
                            if (iconRes > 0) {
                                AppCompatResources.getDrawable(
                                    context,
                                    iconRes
                                )
                            } else {
                                null
                            }, null, null, null
                        )
                        // Each row's listener carries its own alarm. The first argument, 1, is
                        // passed as is.
                        setOnClickListener(AlarmItemClickListener(1, this@WeatherInfoFragment, alarm))
                    }
                }
            }
        } else {
            binding.cityAlarm.root.visibility = View.GONE
        }
        binding.detailContainer.visibility = View.VISIBLE

        val hourlyList = currentWeatherInfo.hourlyList
        // An empty or null hourly list leaves the previous adapter in place. Otherwise the list is
        // copied, its first entry is dropped when WeatherHelpers.isServerHour accepts that entry's
        // formatTime against serverTime, and a "now" entry built from current conditions with time
        // 0L is put in front. For example, entries [A, B] become [now, B] when A passes that
        // check, and [now, A, B] when it does not.
        if (hourlyList != null && hourlyList.isNotEmpty()) {
            val hourlyItems = ArrayList<HourlyInfo>()
            hourlyItems.addAll(hourlyList)
            if (WeatherHelpers.isServerHour(
                    hourlyList[0].formatTime ?: "", currentWeatherInfo.serverTime
                )
            ) {
                hourlyItems.removeAt(0)
            }
            hourlyItems.add(
                0,
                HourlyInfo(
                    getString(R.string.now),
                    0L,
                    currentWeatherInfo.timezone,
                    currentWeatherInfo.weatherType,
                    currentWeatherInfo.temperature,
                    currentWeatherInfo.isNight
                )
            )
            hourlyAdapter = HourlyAdapter(hourlyItems)
            binding.rvHourly.adapter = hourlyAdapter
        }

        // The daily adapter gets serverTime as well as the list.
        if (!currentWeatherInfo.dailyList.isNullOrEmpty()) {
            binding.layoutDaily.root.visibility = View.VISIBLE
            currentWeatherInfo.dailyList?.let {
                binding.layoutDaily.rvDaily.adapter =
                    DailyAdapter(it, currentWeatherInfo.serverTime)
            }
        } else {
            binding.layoutDaily.root.visibility = View.GONE
        }

        // Only today's sunrise is checked. The other three times are set whatever their values.
        if (currentWeatherInfo.todaySunRiseTimeInMillis > 0L) {
            binding.layoutSunRiseAndSet.root.visibility = View.VISIBLE
            binding.layoutSunRiseAndSet.todaySunRise.setTime(
                currentWeatherInfo.todaySunRiseTimeInMillis,
                TimeZone.getTimeZone(currentWeatherInfo.timezone),
                null
            )
            binding.layoutSunRiseAndSet.todaySunSet.setTime(
                currentWeatherInfo.todaySunSetTimeInMillis,
                TimeZone.getTimeZone(currentWeatherInfo.timezone),
                null
            )
            binding.layoutSunRiseAndSet.tomorrowSunRise.setTime(
                currentWeatherInfo.tomorrowSunRiseTimeInMillis,
                TimeZone.getTimeZone(currentWeatherInfo.timezone),
                null
            )
            binding.layoutSunRiseAndSet.tomorrowSunSet.setTime(
                currentWeatherInfo.tomorrowSunSetTimeInMillis,
                TimeZone.getTimeZone(currentWeatherInfo.timezone),
                null
            )
            // Fragment.getResources fails when the fragment is not attached, so the size is
            // applied only while it is added.
            if (isAdded) {
                val textSize: Float =
                    if (resources.configuration.locales[0].language == Locale.ENGLISH.language && resources.configuration.fontScale > 1.0f) {
                        resources.getDimension(R.dimen.sunset_and_rise_text_size_en)
                    } else {
                        resources.getDimension(R.dimen.sunset_and_rise_text_size)
                    }
                binding.layoutSunRiseAndSet.todaySunSet.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
                binding.layoutSunRiseAndSet.tomorrowSunSet.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
                binding.layoutSunRiseAndSet.todaySunRise.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
                binding.layoutSunRiseAndSet.tomorrowSunRise.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
                binding.layoutSunRiseAndSet.todayLabel.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
                binding.layoutSunRiseAndSet.tomorrowLabel.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize
                )
            }

        } else {
            binding.layoutSunRiseAndSet.root.visibility = View.GONE
        }

        // The three air texts are written even when air quality is zero or less and the card is
        // then hidden.
        binding.layoutAir.quality.text = currentWeatherInfo.airQuality.toString()
        binding.layoutAir.level.text =
            WeatherHelpers.airQualityLevel(requireContext(), currentWeatherInfo.airQuality)
        binding.layoutAir.tips.text =
            getString(WeatherHelpers.airQualityTips(currentWeatherInfo.airQuality))
        if (currentWeatherInfo.airQuality > 0) {
            binding.layoutAir.root.visibility = View.VISIBLE
            binding.layoutAir.airQualityView.apply {
                level = currentWeatherInfo.airQuality
                invalidate()
            }
        } else {
            binding.layoutAir.root.visibility = View.GONE
        }
        // A value of 4 falls in 3..5 and shows ultraviolet_level_two. Both a negative value and
        // one above 10 reach the else branch and show ultraviolet_level_five.
        binding.layoutOther.ultraviolet.text = "${currentWeatherInfo.ultraviolet} ${
            getString(
                when (currentWeatherInfo.ultraviolet) {
                    in 0..2 -> R.string.ultraviolet_level_one
                    in 3..5 -> R.string.ultraviolet_level_two
                    in 6..7 -> R.string.ultraviolet_level_three
                    in 8..10 -> R.string.ultraviolet_level_four
                    else -> R.string.ultraviolet_level_five
                }
            )
        }"
        binding.layoutOther.windScale.text =
            getString(R.string.wind_scale, currentWeatherInfo.windScale)
        binding.layoutOther.windDirection.text =
            getString(R.string.wind_direction, currentWeatherInfo.windDirection)
        binding.layoutOther.feelsLike.text =
            getString(R.string.temperature, currentWeatherInfo.feelsLike.toString())
        // Builds the text with the percent sign before the number, for example 65 becomes "%65".
        binding.layoutOther.humidity.text = "%${currentWeatherInfo.humidity}"
        binding.layoutOther.visibility.text =
            getString(R.string.visibility, currentWeatherInfo.visibility.toString())
        binding.layoutOther.pressure.text =
            getString(R.string.pressure, currentWeatherInfo.pressure.toString())
        // checkCurrentCity reads the weatherInfo field, not this parameter, so an alert can open
        // here only if that field is already set.
        checkCurrentCity()
    }
}
