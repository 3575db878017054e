package ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.solmevia.skydesign.overscroll.SkyOverScrollLayout;
import com.solmevia.skydesign.overscroll.SkyOverScrollRecyclerView;
import com.solmevia.weather.view.CustomScrollView;

/**
 * Holds the detail page views. Included sub-layouts are kept as their own bindings, so their views
 * are reached through them, for example includeForecast.symbolsText.
 */
public final class DetailPageBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout topHeader;

    /**
     * This nested binding holds the three tag views of the tag list.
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

    public DetailPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout topHeader, @NonNull TagListBinding tagsSection, @NonNull View tagsDivider, @NonNull LinearLayout baseLayout, @NonNull View baseDivider0, @NonNull TextView baseText6, @NonNull AirQualityIncludeBinding includeAirQuality, @NonNull ForecastBinding includeForecast, @NonNull DualTextBinding includeSunPhases, @NonNull OtherIncludeBinding includeOther, @NonNull HourlyBinding includeHourly, @NonNull TextView tvText5, @NonNull SkyOverScrollLayout headerOverscroll, @NonNull SkyOverScrollRecyclerView headerList, @NonNull CustomScrollView scrollView, @NonNull TextView baseText2, @NonNull RelativeLayout footerNoticeBlock, @NonNull View footerDivider, @NonNull TextView baseText1) {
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
    }

    /**
     * Returns the FrameLayout root, not topHeader or scrollView.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
