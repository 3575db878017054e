/*
 * Holds the views of the fragment_weather_info layout, the detail page with the temperature block,
 * alarm tags, hourly list and the daily, sunrise and sunset, air and other cards. bind looks up
 * each view by id through BindingViews.require, wraps the card containers in their own binding
 * classes, and passes everything to the constructor. The inflate overloads inflate the layout and
 * hand its root to bind. The constructor stores most views twice, once under a layout-style name
 * and once under a page name, so both fields of a pair point to the same view object.
 */
package ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.solmevia.weather.R;
import androidx.viewbinding.ViewBinding;

import com.solmevia.skydesign.overscroll.SkyOverScrollLayout;
import com.solmevia.skydesign.overscroll.SkyOverScrollRecyclerView;
import com.solmevia.weather.view.CustomScrollView;

public final class DetailPageBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout topHeader;

    /**
     * Binding for the city_alarm container, built by TagListBinding.bind inside bind; the
     * individual alarm tags are reached through its own fields.
     */
    @NonNull
    public final TagListBinding tagsSection;
    @NonNull
    public final View tagsDivider;

    @NonNull
    public final LinearLayout baseLayout;

    @NonNull
    public final View baseDivider0;

    @NonNull
    public final TextView baseText6;
    /**
     * Card bindings as bind fills them: includeAirQuality from layout_air, includeForecast from
     * layout_daily, includeSunPhases from layout_location_not_available, includeOther from
     * layout_other and includeHourly from layout_sun_rise_and_set.
     */
    @NonNull
    public final AirQualityIncludeBinding includeAirQuality;
    @NonNull
    public final ForecastBinding includeForecast;
    @NonNull
    public final DualTextBinding includeSunPhases;
    @NonNull
    public final OtherIncludeBinding includeOther;
    @NonNull
    public final HourlyBinding includeHourly;
    @NonNull
    public final TextView tvText5;
    @NonNull
    public final SkyOverScrollLayout headerOverscroll;
    @NonNull
    public final SkyOverScrollRecyclerView headerList;
    /**
     * scrollView, tagsDivider and footerDivider have no second name, so page code reaches these
     * views only through these fields.
     */
    @NonNull
    public final CustomScrollView scrollView;
    @NonNull
    public final TextView baseText2;

    @NonNull
    public final RelativeLayout footerNoticeBlock;
    @NonNull
    public final View footerDivider;
    @NonNull
    public final TextView baseText1;

    /**
     * The page's views by the names WeatherInfoFragment uses. footer = topHeader (temperature
     * block): temperature = baseText1, degree = baseText2, weatherName = tvText5, highTemperature =
     * baseText6, divider = baseDivider0, lowTemperature; cityAlarm = tagsSection; detailContainer =
     * detailsContainer = baseLayout; rvHourly = headerList; overScrollView = headerOverscroll;
     * temperatureNetworkNotAvailable = footerNoticeBlock; the cards layoutDaily = includeForecast,
     * layoutSunRiseAndSet = includeHourly, layoutAir = includeAirQuality, layoutOther =
     * includeOther; layoutLocationNotAvailable = includeSunPhases.
     */
    @NonNull
    public final LinearLayout footer;
    @NonNull
    public final TextView temperature;
    @NonNull
    public final TextView degree;
    @NonNull
    public final TextView weatherName;
    @NonNull
    public final TextView highTemperature;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView lowTemperature;
    @NonNull
    public final TagListBinding cityAlarm;
    @NonNull
    public final LinearLayout detailContainer;
    @NonNull
    public final LinearLayout detailsContainer;
    @NonNull
    public final SkyOverScrollRecyclerView rvHourly;
    @NonNull
    public final SkyOverScrollLayout overScrollView;
    @NonNull
    public final RelativeLayout temperatureNetworkNotAvailable;
    @NonNull
    public final ForecastBinding layoutDaily;
    @NonNull
    public final HourlyBinding layoutSunRiseAndSet;
    @NonNull
    public final AirQualityIncludeBinding layoutAir;
    @NonNull
    public final OtherIncludeBinding layoutOther;
    @NonNull
    public final DualTextBinding layoutLocationNotAvailable;

    /**
     * Takes the layout-style views in the same order bind supplies them. lowTemperature comes last
     * and is the only view stored under its page name alone.
     */
    public DetailPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout topHeader, @NonNull TagListBinding tagsSection, @NonNull View tagsDivider, @NonNull LinearLayout baseLayout, @NonNull View baseDivider0, @NonNull TextView baseText6, @NonNull AirQualityIncludeBinding includeAirQuality, @NonNull ForecastBinding includeForecast, @NonNull DualTextBinding includeSunPhases, @NonNull OtherIncludeBinding includeOther, @NonNull HourlyBinding includeHourly, @NonNull TextView tvText5, @NonNull SkyOverScrollLayout headerOverscroll, @NonNull SkyOverScrollRecyclerView headerList, @NonNull CustomScrollView scrollView, @NonNull TextView baseText2, @NonNull RelativeLayout footerNoticeBlock, @NonNull View footerDivider, @NonNull TextView baseText1, @NonNull TextView lowTemperature) {
        this.rootView = rootView;
        this.topHeader = topHeader;
        this.tagsSection = tagsSection;
        this.tagsDivider = tagsDivider;
        this.baseLayout = baseLayout;
        this.baseDivider0 = baseDivider0;
        this.baseText6 = baseText6;
        this.includeAirQuality = includeAirQuality;
        this.includeForecast = includeForecast;
        this.includeSunPhases = includeSunPhases;
        this.includeOther = includeOther;
        this.includeHourly = includeHourly;
        this.tvText5 = tvText5;
        this.headerOverscroll = headerOverscroll;
        this.headerList = headerList;
        this.scrollView = scrollView;
        this.baseText2 = baseText2;
        this.footerNoticeBlock = footerNoticeBlock;
        this.footerDivider = footerDivider;
        this.baseText1 = baseText1;
        // Each alias assignment reuses an argument already stored above, so text set through
        // temperature lands on the same TextView as baseText1. detailContainer and
        // detailsContainer are two names for the one baseLayout.
        this.footer = topHeader;
        this.temperature = baseText1;
        this.degree = baseText2;
        this.weatherName = tvText5;
        this.highTemperature = baseText6;
        this.divider = baseDivider0;
        this.lowTemperature = lowTemperature;
        this.cityAlarm = tagsSection;
        this.detailContainer = baseLayout;
        this.detailsContainer = baseLayout;
        this.rvHourly = headerList;
        this.overScrollView = headerOverscroll;
        this.temperatureNetworkNotAvailable = footerNoticeBlock;
        this.layoutDaily = includeForecast;
        this.layoutSunRiseAndSet = includeHourly;
        this.layoutAir = includeAirQuality;
        this.layoutOther = includeOther;
        this.layoutLocationNotAvailable = includeSunPhases;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the FrameLayout passed in, which is the top view of the layout when the object
        // is built through bind.
        return rootView;
    }

    @NonNull
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, leaving the caller to add getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Hands fragment_weather_info, the caller's parent and the attach flag to BindingViews,
        // then binds whatever root comes back.
        return bind(BindingViews.inflate(inflater, R.layout.fragment_weather_info, parent, attachToParent));
    }

    /** Binds a fragment_weather_info view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static DetailPageBinding bind(@NonNull View rootView) {
        // The cast to FrameLayout below is evaluated before any lookup, so a root of another type
        // fails with ClassCastException before any id is checked.
        View v = rootView;
        // Java evaluates arguments left to right, so the lookups run in this order. If both footer
        // and temperature are missing, the exception names footer. The nested binds run in place,
        // so a missing alarm_tv1 inside city_alarm is reported before tags_divider is looked up.
        // The ids map to fields as follows: high_temperature fills baseText6, weather_name fills
        // tvText5, degree fills baseText2 and temperature fills baseText1.
        return new DetailPageBinding((FrameLayout) v, BindingViews.require(v, R.id.footer),
                TagListBinding.bind(BindingViews.require(v, R.id.city_alarm)), BindingViews.require(v, R.id.tags_divider),
                BindingViews.require(v, R.id.detail_container), BindingViews.require(v, R.id.divider),
                BindingViews.require(v, R.id.high_temperature),
                AirQualityIncludeBinding.bind(BindingViews.require(v, R.id.layout_air)),
                ForecastBinding.bind(BindingViews.require(v, R.id.layout_daily)),
                DualTextBinding.bind(BindingViews.require(v, R.id.layout_location_not_available)),
                OtherIncludeBinding.bind(BindingViews.require(v, R.id.layout_other)),
                HourlyBinding.bind(BindingViews.require(v, R.id.layout_sun_rise_and_set)),
                BindingViews.require(v, R.id.weather_name), BindingViews.require(v, R.id.over_scroll_view),
                BindingViews.require(v, R.id.rv_hourly), BindingViews.require(v, R.id.scroll_view),
                BindingViews.require(v, R.id.degree), BindingViews.require(v, R.id.temperature_network_not_available),
                BindingViews.require(v, R.id.footer_divider), BindingViews.require(v, R.id.temperature),
                BindingViews.require(v, R.id.low_temperature));
    }
}
