/*
 * Runs the main weather screen: a ViewPager2 of area pages fed from AreaManager.areas, under a
 * header and animated background that follow the selected page. onViewCreated wires the pager,
 * then starts view-lifecycle coroutines that collect WeatherDataManager and view-model flows while
 * the view is at least STARTED. The collectors call back into bindWeatherInfo, changeUnusualMode,
 * setLocationVisible and the location-loading methods. Page selection goes through showPage, which
 * records currentPage and AreaManager.selectedArea before the header reads them. setBackground
 * caches the last type and night flag so repeated binds don't redraw, and the scene plays only
 * between onResume and onPause.
 */
package com.solmevia.weather.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.util.AppUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.solmevia.weather.MainViewModel
import com.solmevia.weather.R
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.view.HorizontalChangeTextLayout
import insets.TopInsetsListener
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.WeatherHelpers
import ui.layout.WeatherPageBinding
import java.util.TimeZone

/**
 * The main screen: a pager with one WeatherInfoFragment per area over the animated weather
 * background, a header (city, weather icon, update time, AQI) that follows the page and its
 * scroll, the page dots, the location spinner and the banners of the unusual states.
 */
class WeatherInfoHostFragment : Fragment() {

    /** The state of a location request as WeatherDataManager reports it. */
    enum class ScrollMode {
        /** Located, the weather is on its way. */
        ScrollModeFirst,
        /** The location failed. */
        ScrollModeSecond,
        /** The location timed out or was given up. */
        ScrollModeThird,
        /** Locating. */
        ScrollModeFourth
    }

    /** The banner the screen shows. */
    enum class UnusualMode { NoneState, NetworkUnavailableState, LocationDisabledState, PermissionDeniedState, LocationErrorState }

    /**
     * Set in onCreateView, and reading it earlier throws. It is never cleared, so after
     * onDestroyView it still points at the old views.
     */
    lateinit var binding: WeatherPageBinding

    /**
     * Created lazily, on first access, from the store and factory that the two producers return.
     */
    val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreProducer(this),
        factoryProducer = ActivityViewModelFactoryProducer(this)
    )

    /**
     * Null until onViewCreated builds the adapter for the pager.
     */
    var pagerAdapter: AreaPagerAdapter? = null

    /** A fixed area handed in as "location"; the main screen has none and follows its pages. */
    val areaInfo: AreaInfo? get() = arguments?.getParcelable("location")
    /**
     * Index into AreaManager.areas of the page showPage last handled. showPage compares against it
     * to pick the title's slide direction, and bindWeatherInfo and setLocationVisible read it to
     * find the current area.
     */
    var currentPage = 0
    var isOverScrolling = false
    /**
     * Starts at NoneState. changeUnusualMode compares against it so that the same banner isn't
     * rebuilt unless forced.
     */
    var unusualMode = UnusualMode.NoneState
    /**
     * Cleared, together with the spinner, by hideLocationLoading.
     */
    var isLocationLoading = false

    /** The header's last title offset and whether it came back from its maximum (ScrollYCollector). */
    var scrollY = 0f
    var isReady = false
    /**
     * Both are pixel values read from dimension resources in onViewCreated, and they are 0 until
     * then.
     */
    var titleMaxScrollY = 0f
    var tabLayoutMaxScrollY = 0f

    /** The pull hint that bounces until the user first scrolls the details up. */
    lateinit var skyLineArrowAnim: Animation

    /**
     * Starts at -1, so the first setBackground call with any other type always draws. Together
     * with backgroundNight, it holds the pair that setBackground last applied.
     */
    private var backgroundType = -1
    private var backgroundNight = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WeatherPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleMaxScrollY = resources.getDimension(R.dimen.title_max_scroll_y)
        tabLayoutMaxScrollY = resources.getDimension(R.dimen.tab_layout_max_scroll_y)
        // The toolbar takes the top window inset through this listener.
        binding.toolbar.setOnApplyWindowInsetsListener(TopInsetsListener())

        val adapter = AreaPagerAdapter(this)
        // Kept in a field as well as on the pager, so later code can submit new area lists.
        pagerAdapter = adapter
        binding.pager.adapter = adapter
        // The empty configuration block gives each tab no text or icon, so the bar only mirrors
        // the pager's page count and position.
        TabLayoutMediator(binding.bottomBar, binding.pager) { _, _ -> }.attach()
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Posted: the pager reports a selection from inside its layout pass, where a new title
            // would not be measured again.
            override fun onPageSelected(position: Int) {
                binding.root.post { showPage(position) }
            }
        })
        // The area list may have been sent before this view collects it.
        adapter.submitList(AreaManager.areas)

        skyLineArrowAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.sky_line_arrow_anim)
        viewLifecycleOwner.lifecycleScope.launch {
            // first() reads the stored flag once. The hint runs only if the user has never
            // scrolled the details to the top, and the coroutine ends with the view.
            if (!DataStorePreferenceStorage().getUserHasScrollToTop().first()) {
                binding.shadow.startAnimation(skyLineArrowAnim)
            }
        }

        val owner = viewLifecycleOwner
        // Each helper repeats its own collection while the view is STARTED. The fragment is passed
        // both as the lifecycle source and as the host.
        owner.lifecycleScope.launch { launchAndRepeatAreas(this@WeatherInfoHostFragment, Lifecycle.State.STARTED, this@WeatherInfoHostFragment) }
        owner.lifecycleScope.launch { launchAndRepeatCustomAreas(this@WeatherInfoHostFragment, Lifecycle.State.STARTED, this@WeatherInfoHostFragment) }
        owner.lifecycleScope.launch { launchAndRepeatLocationRequest(this@WeatherInfoHostFragment, Lifecycle.State.STARTED, this@WeatherInfoHostFragment) }
        owner.lifecycleScope.launch { collectLocationStateWithViewLifecycle(Lifecycle.State.STARTED, this@WeatherInfoHostFragment) }
        owner.lifecycleScope.launch { collectSelectAreaPosition(this@WeatherInfoHostFragment) }
        owner.lifecycleScope.launch {
            // All five collections run as children of one repeatOnLifecycle block. They start
            // together at STARTED and are cancelled together on stop, and each restart builds new
            // collector objects.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { WeatherDataManager.locationWeatherFlow.collect(AreaWeatherCollector(this@WeatherInfoHostFragment)) }
                launch { WeatherDataManager.hasLocationPermissionFlow.collect(UnusualStateCollector(this@WeatherInfoHostFragment)) }
                launch { WeatherDataManager.networkAvailableFlow.collect(LocationEnabledCollector(this@WeatherInfoHostFragment)) }
                launch { mainViewModel.scrollYFlow.collect(ScrollYCollector(this@WeatherInfoHostFragment)) }
                launch { mainViewModel.scrollToTopFlow.collect(CoverBgCollector(this@WeatherInfoHostFragment)) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The background scene animates only while the host is resumed, and onPause stops it
        // again.
        binding.weatherViewBg.play()
    }

    override fun onPause() {
        super.onPause()
        binding.weatherViewBg.pause()
    }

    /** The header of a newly selected page: its city slides in, its weather and background follow. */
    private fun showPage(position: Int) {
        // A position past the end of AreaManager.areas is ignored and leaves currentPage
        // unchanged.
        val area = AreaManager.areas.getOrNull(position) ?: return
        // Moving to a later page slides the title left, to an earlier one right.
        val direction = if (position >= currentPage) HorizontalChangeTextLayout.ANIMATE_LEFT else HorizontalChangeTextLayout.ANIMATE_LEFT + 1
        currentPage = position
        AreaManager.selectedArea = area
        // A null area id looks up the empty key. An area without cached weather takes the else
        // branch below.
        val info = WeatherDataManager.locationWeatherMap[area.id ?: ""]
        binding.changeText.animateTextChange(direction, title(area, info))
        // Must come after the currentPage update, because setLocationVisible reads currentPage
        // too.
        setLocationVisible(area.isLocation)
        if (info != null) {
            // true lets this page's weather switch the background as well.
            bindWeatherInfo(info, true)
        } else {
            // Without weather the header is emptied and the background falls back to type 0 in day
            // form.
            binding.icon.setImageDrawable(null)
            binding.weatherTopTitleView.visibility = View.GONE
            binding.weatherUpdateTimeView.visibility = View.GONE
            binding.includeAqiTitle.root.visibility = View.GONE
            setBackground(0, false)
        }
    }

    /**
     * The location page prefers the place name from its weather. Otherwise the title is the city,
     * or the area when the city is null or empty. Example: a location page whose weather has an
     * empty locationArea and whose city is empty shows the area.
     */
    private fun title(area: AreaInfo, info: WeatherInfo?): String =
        if (area.isLocation && !info?.locationArea.isNullOrEmpty()) info!!.locationArea
        else area.city.takeUnless { it.isNullOrEmpty() } ?: area.area

    /**
     * Shows the current page's weather in the header: icon, update time, AQI label and, when
     * [changeBackground], the animated background of its weather.
     */
    fun bindWeatherInfo(weatherInfo: WeatherInfo, changeBackground: Boolean) {
        // Without this guard, getString and requireContext below would throw on a detached
        // fragment.
        if (!isAdded) return
        // Only the location page is retitled here, since its name can come with its weather. NONE
        // changes the title without sliding. The area comes from currentPage, not from the area
        // the weather belongs to.
        AreaManager.areas.getOrNull(currentPage)?.let {
            if (it.isLocation) binding.changeText.animateTextChange(HorizontalChangeTextLayout.NONE, title(it, weatherInfo))
        }
        binding.icon.setImageResource(WeatherHelpers.weatherIcon(weatherInfo.weatherType, weatherInfo.isNight))
        binding.weatherTopTitleView.visibility = View.VISIBLE
        binding.weatherUpdateTimeView.visibility = View.VISIBLE
        // The update time is shown in the weather's own time zone rather than the device's.
        binding.weatherUpdateTimeView.setTime(weatherInfo.serverTime, TimeZone.getTimeZone(weatherInfo.timezone), null)
        // An AQI of 0 or below hides the label. Its text is still set, so it stays current for
        // when the label shows.
        binding.includeAqiTitle.root.visibility = if (weatherInfo.airQuality > 0) View.VISIBLE else View.GONE
        binding.includeAqiTitle.tvLabel.text =
            getString(R.string.aqi_label, weatherInfo.airQuality, WeatherHelpers.airQualityLevel(requireContext(), weatherInfo.airQuality))
        // Callers pass false to change only the header and keep the current background.
        if (changeBackground) {
            setBackground(weatherInfo.weatherType, weatherInfo.isNight)
        }
    }

    private fun setBackground(type: Int, night: Boolean) {
        // The same type and night flag again returns early, so repeated binds of one page neither
        // rebuild the gradient nor resend the scene its weather.
        if (type == backgroundType && night == backgroundNight) return
        backgroundType = type
        backgroundNight = night
        // The sky gradient of the weather lies under the animated scene.
        binding.root.background = AppUtils.createGradientDrawable(type, night)
        binding.weatherViewBg.setWeather(type, night)
    }

    /**
     * Shows the banner of [mode] and tells the pages whether to make room for it. The same mode
     * again changes nothing unless [force].
     */
    fun changeUnusualMode(mode: UnusualMode, force: Boolean) {
        // force re-applies the current mode: the banner, the view-model flag and the margins of
        // the resumed pages.
        if (mode == unusualMode && !force) return
        unusualMode = mode
        val unusual = mode != UnusualMode.NoneState
        // Pages that are not on screen learn about the banner through this view-model flag.
        mainViewModel.currentPageUnusual(unusual)
        val banner = binding.unusualBanner
        banner.root.visibility = if (unusual) View.VISIBLE else View.GONE
        // The location-error banner is the only one without an action button.
        banner.action.visibility = if (mode == UnusualMode.LocationErrorState) View.GONE else View.VISIBLE
        when (mode) {
            UnusualMode.NetworkUnavailableState -> {
                banner.name.setText(R.string.unusual_network_unavailable)
                banner.action.setText(R.string.unusual_action_network)
                banner.action.setOnClickListener(ActionClickListener(0, this))
            }
            UnusualMode.LocationDisabledState -> {
                banner.name.setText(R.string.unusual_location_disabled)
                banner.action.setText(R.string.unusual_action_location)
                banner.action.setOnClickListener { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            }
            UnusualMode.PermissionDeniedState -> {
                banner.name.setText(R.string.unusual_permission_denied)
                banner.action.setText(R.string.unusual_action_permission)
                banner.action.setOnClickListener {
                    // Opens this app's page in the system settings, addressed by a package URI
                    // built from its package name.
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
                }
            }
            // No listener is set for this mode. The action is GONE, so any earlier listener stays
            // attached but can't be tapped.
            UnusualMode.LocationErrorState -> banner.name.setText(R.string.unusual_location_error)
            // NoneState leaves the texts and the listener in place, since the banner root is
            // already GONE.
            UnusualMode.NoneState -> Unit
        }
        // Pages read the flag when they resume; the ones on screen now make room at once.
        childFragmentManager.fragments.filterIsInstance<WeatherInfoFragment>().filter { it.isResumed }.forEach {
            // Each resumed page gets the adjuster posted to its scroll view, so the margin change
            // runs after the current main-thread work rather than inside this call.
            it.binding.scrollView.post(TopMarginAdjuster(it, unusual))
        }
    }

    /** The location page lost its weather (offline, location off, permission gone): clear its cache. */
    fun clearLocationWeatherInfo() {
        // Launched in the fragment's lifecycleScope, not the view's, so it keeps running through
        // view destruction until the fragment itself is destroyed.
        lifecycleScope.launch { clearLocationWeatherInfoTask() }
    }

    /** Shows the location mark beside the city name when [visible] or on the location page; hides it elsewhere. */
    fun setLocationVisible(visible: Boolean) {
        // Example: setLocationVisible(false) while currentPage is the location page still shows
        // the mark, and true shows it on any page.
        val locationPage = AreaManager.areas.getOrNull(currentPage)?.isLocation == true
        binding.locationIcon.visibility = if (visible || locationPage) View.VISIBLE else View.GONE
    }

    fun hideLocationLoading() {
        // Returns the flag, the spinner and the mark's image to their idle form.
        isLocationLoading = false
        binding.locationLoading.visibility = View.GONE
        updateLocationIcon(R.drawable.ic_location)
    }

    fun updateLocationIcon(resId: Int) {
        binding.locationIcon.setImageResource(resId)
    }
}
