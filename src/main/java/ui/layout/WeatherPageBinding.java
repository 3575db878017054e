package ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * Holds the weather page views. Included layouts appear either as nested bindings or as plain
 * views, depending on their declared type.
 */
public final class WeatherPageBinding implements ViewBinding{
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final View baseDivider1;
    @NonNull
    public final FragmentContainerView detailFragment;
    /**
     * This nested binding is a label layout. Its text view is reached through
     * includeAqiTitle.tvLabel.
     */
    @NonNull
    public final LabelTextBinding includeAqiTitle;
    /**
     * Despite the include prefix, this field is a HorizontalChangeTextLayout view, not a nested
     * binding.
     */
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
                               @NonNull WeatherBgView weatherViewBg){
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
    }

    /**
     * The ConstraintLayout root is returned as the page's top-level View.
     */
    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
