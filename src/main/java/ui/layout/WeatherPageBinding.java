/*
 * Holds the views of fragment_weather_page, the weather host page. It has a background and cover
 * view, a toolbar with the city name, location icon and loading circle, a horizontally
 * over-scrolling ViewPager2, tab dots, a detail FragmentContainerView, an AQI title and an
 * unusual-state banner. inflate hands an inflated layout to bind, which looks up each id, binds
 * the two includes through LabelTextBinding and DualTextBinding, and calls the constructor. Most
 * views also get a second field name, and both names share one object.
 */
package ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.solmevia.weather.R;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solmevia.skydesign.overscroll.SkyOverScrollLayoutHorizontal;
import com.solmevia.skydesign.progress.SkyCircleLoadingProgress;
import com.solmevia.weather.bg.WeatherBgView;
import com.solmevia.weather.view.HorizontalChangeTextLayout;
import com.solmevia.weather.view.TimeText;

public final class WeatherPageBinding implements ViewBinding{
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final View baseDivider1;
    /**
     * detailFragment, vpContentParent, vpOverscroll, weatherToolbarLayoutTouchIntercept,
     * weatherTopTitleView, weatherUpdateTimeView and weatherViewBg have no alias and are reached
     * only by their own names.
     */
    @NonNull
    public final FragmentContainerView detailFragment;
    /**
     * Bound from include_aqi_title through LabelTextBinding.bind; its text view is
     * includeAqiTitle.tvLabel.
     */
    @NonNull
    public final LabelTextBinding includeAqiTitle;
    @NonNull
    public final HorizontalChangeTextLayout includeMainText;
    @NonNull
    public final SkyCircleLoadingProgress progressBar;
    @NonNull
    public final ViewPager2 vpContent;
    @NonNull
    public final FrameLayout vpContentParent;
    @NonNull
    public final SkyOverScrollLayoutHorizontal vpOverscroll;
    @NonNull
    public final View weatherContentBackgroundBg;
    @NonNull
    public final ImageView weatherIconHeaderView;
    @NonNull
    public final FrameLayout weatherInfoParent;
    @NonNull
    public final TabLayout weatherInfoParentTabs;
    @NonNull
    public final RelativeLayout weatherToolbarLayout;
    @NonNull
    public final LinearLayout weatherToolbarLayoutTouchIntercept;
    @NonNull
    public final TextView weatherTopTitleView;
    @NonNull
    public final TimeText weatherUpdateTimeView;
    @NonNull
    public final WeatherBgView weatherViewBg;

    /**
     * The page's views by the names WeatherInfoHostFragment and its collectors use: pager =
     * vpContent, coverBg = weatherContentBackgroundBg, shadow = baseDivider1 (the pull hint), frame
     * = weatherInfoParent, icon = weatherIconHeaderView, changeText = includeMainText (city name),
     * toolbar = weatherToolbarLayout, bottomBar = weatherInfoParentTabs (page dots), locationLoading
     * = progressBar; locationIcon beside the city name; unusualBanner for the offline and location
     * states.
     */
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final View coverBg;
    @NonNull
    public final View shadow;
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final HorizontalChangeTextLayout changeText;
    @NonNull
    public final RelativeLayout toolbar;
    @NonNull
    public final TabLayout bottomBar;
    @NonNull
    public final SkyCircleLoadingProgress locationLoading;
    /**
     * locationIcon and unusualBanner have no layout-style twin. They come last both in the
     * constructor and in bind.
     */
    @NonNull
    public final ImageView locationIcon;
    @NonNull
    public final DualTextBinding unusualBanner;

    public WeatherPageBinding(@NonNull ConstraintLayout rootView, @NonNull View baseDivider1,
                               @NonNull FragmentContainerView detailFragment,
                               @NonNull LabelTextBinding includeAqiTitle,
                               @NonNull HorizontalChangeTextLayout includeMainText,
                               @NonNull SkyCircleLoadingProgress progressBar, @NonNull ViewPager2 vpContent,
                               @NonNull FrameLayout vpContentParent,
                               @NonNull SkyOverScrollLayoutHorizontal vpOverscroll,
                               @NonNull View weatherContentBackgroundBg, @NonNull ImageView weatherIconHeaderView,
                               @NonNull FrameLayout weatherInfoParent, @NonNull TabLayout weatherInfoParentTabs,
                               @NonNull RelativeLayout weatherToolbarLayout,
                               @NonNull LinearLayout weatherToolbarLayoutTouchIntercept,
                               @NonNull TextView weatherTopTitleView, @NonNull TimeText weatherUpdateTimeView,
                               @NonNull WeatherBgView weatherViewBg, @NonNull ImageView locationIcon,
                               @NonNull DualTextBinding unusualBanner){
        this.rootView=rootView;
        this.baseDivider1=baseDivider1;
        this.detailFragment=detailFragment;
        this.includeAqiTitle=includeAqiTitle;
        this.includeMainText=includeMainText;
        this.progressBar=progressBar;
        this.vpContent=vpContent;
        this.vpContentParent=vpContentParent;
        this.vpOverscroll=vpOverscroll;
        this.weatherContentBackgroundBg=weatherContentBackgroundBg;
        this.weatherIconHeaderView=weatherIconHeaderView;
        this.weatherInfoParent=weatherInfoParent;
        this.weatherInfoParentTabs=weatherInfoParentTabs;
        this.weatherToolbarLayout=weatherToolbarLayout;
        this.weatherToolbarLayoutTouchIntercept=weatherToolbarLayoutTouchIntercept;
        this.weatherTopTitleView=weatherTopTitleView;
        this.weatherUpdateTimeView=weatherUpdateTimeView;
        this.weatherViewBg=weatherViewBg;
        // Each alias line points a page name at a view already stored above. For example, pager
        // and vpContent are one ViewPager2, so an adapter set through either name applies to both.
        this.pager=vpContent;
        this.coverBg=weatherContentBackgroundBg;
        this.shadow=baseDivider1;
        this.frame=weatherInfoParent;
        this.icon=weatherIconHeaderView;
        this.changeText=includeMainText;
        this.toolbar=weatherToolbarLayout;
        this.bottomBar=weatherInfoParentTabs;
        this.locationLoading=progressBar;
        this.locationIcon=locationIcon;
        this.unusualBanner=unusualBanner;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }

    @NonNull
    public static WeatherPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Only this parent-taking overload exists; passing a null parent and false gives a
        // detached root.
        return bind(BindingViews.inflate(inflater, R.layout.fragment_weather_page, parent, attachToParent));
    }

    /** Binds a fragment_weather_page view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static WeatherPageBinding bind(@NonNull View rootView) {
        View v = rootView;
        // The ConstraintLayout cast runs first, and then ids are looked up left to right. The
        // tv_label id of include_aqi_title is checked right after that container is found, and the
        // name and action ids of unusual_banner are checked last. With every id missing, the error
        // names base_divider1.
        return new WeatherPageBinding((ConstraintLayout) v, BindingViews.require(v, R.id.base_divider1),
                BindingViews.require(v, R.id.detail_fragment),
                LabelTextBinding.bind(BindingViews.require(v, R.id.include_aqi_title)),
                BindingViews.require(v, R.id.include_main_text), BindingViews.require(v, R.id.progress_bar),
                BindingViews.require(v, R.id.vp_content), BindingViews.require(v, R.id.vp_content_parent),
                BindingViews.require(v, R.id.vp_overscroll), BindingViews.require(v, R.id.weather_content_background_bg),
                BindingViews.require(v, R.id.weather_icon_header_view), BindingViews.require(v, R.id.weather_info_parent),
                BindingViews.require(v, R.id.weather_info_parent_tabs), BindingViews.require(v, R.id.weather_toolbar_layout),
                BindingViews.require(v, R.id.weather_toolbar_layout_touch_intercept),
                BindingViews.require(v, R.id.weather_top_title_view), BindingViews.require(v, R.id.weather_update_time_view),
                BindingViews.require(v, R.id.weather_view_bg), BindingViews.require(v, R.id.location_icon),
                DualTextBinding.bind(BindingViews.require(v, R.id.unusual_banner)));
    }
}
