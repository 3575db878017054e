/*
 * Binds layout_sun_rise_and_set, a RelativeLayout card with a background view, today and tomorrow
 * labels, and four TimeText views for today's and tomorrow's sunrise and sunset. bind looks up
 * each child by id and calls the constructor, and inflate feeds it a freshly inflated layout.
 * DetailPageBinding binds the same card as its includeHourly. Each view has an hour-style name and
 * a page name that refer to one object.
 */
package ui.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.solmevia.weather.R;
import androidx.viewbinding.ViewBinding;

import com.solmevia.weather.view.TimeText;

public final class HourlyBinding implements ViewBinding{
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final View detailInfoDivider0;
    @NonNull
    public final TextView detailInfoHourlyTitle;
    @NonNull
    public final TimeText hourOne;
    @NonNull
    public final TimeText hourThree;
    @NonNull
    public final TextView hourTwo;
    @NonNull
    public final TimeText hourZ;
    @NonNull
    public final TimeText nowTime;

    /**
     * The sunrise and sunset card by the names the page uses: bg = detailInfoDivider0, todayLabel =
     * detailInfoHourlyTitle, tomorrowLabel = hourTwo, todaySunRise = nowTime, todaySunSet = hourOne,
     * tomorrowSunRise = hourZ, tomorrowSunSet = hourThree.
     */
    @NonNull
    public final View bg;
    @NonNull
    public final TextView todayLabel;
    @NonNull
    public final TextView tomorrowLabel;
    @NonNull
    public final TimeText todaySunRise;
    @NonNull
    public final TimeText todaySunSet;
    @NonNull
    public final TimeText tomorrowSunRise;
    @NonNull
    public final TimeText tomorrowSunSet;

    /**
     * The parameter order is not the layout order. After the label come today's sunset (hourOne),
     * tomorrow's sunset (hourThree), the tomorrow label (hourTwo), tomorrow's sunrise (hourZ) and,
     * last, today's sunrise (nowTime). hourTwo is a plain TextView, while the other hour fields
     * are TimeText.
     */
    public HourlyBinding(@NonNull RelativeLayout rootView, @NonNull View detailInfoDivider0,
                          @NonNull TextView detailInfoHourlyTitle, @NonNull TimeText hourOne,
                          @NonNull TimeText hourThree, @NonNull TextView hourTwo,
                          @NonNull TimeText hourZ, @NonNull TimeText nowTime){
        this.rootView=rootView;
        this.detailInfoDivider0=detailInfoDivider0;
        this.detailInfoHourlyTitle=detailInfoHourlyTitle;
        this.hourOne=hourOne;
        this.hourThree=hourThree;
        this.hourTwo=hourTwo;
        this.hourZ=hourZ;
        this.nowTime=nowTime;
        // Alias assignments; both names in each pair point to one view.
        this.bg=detailInfoDivider0;
        this.todayLabel=detailInfoHourlyTitle;
        this.tomorrowLabel=hourTwo;
        this.todaySunRise=nowTime;
        this.todaySunSet=hourOne;
        this.tomorrowSunRise=hourZ;
        this.tomorrowSunSet=hourThree;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }

    @NonNull
    public static HourlyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HourlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return bind(BindingViews.inflate(inflater, R.layout.layout_sun_rise_and_set, parent, attachToParent));
    }

    /** Binds a layout_sun_rise_and_set view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static HourlyBinding bind(@NonNull View rootView) {
        // Lookups follow the parameter order, from bg first to today_sun_rise last, and the first
        // absent id stops the bind.
        return new HourlyBinding((RelativeLayout) rootView, BindingViews.require(rootView, R.id.bg),
                BindingViews.require(rootView, R.id.today_label), BindingViews.require(rootView, R.id.today_sun_set),
                BindingViews.require(rootView, R.id.tomorrow_sun_set), BindingViews.require(rootView, R.id.tomorrow_label),
                BindingViews.require(rootView, R.id.tomorrow_sun_rise), BindingViews.require(rootView, R.id.today_sun_rise));
    }
}
