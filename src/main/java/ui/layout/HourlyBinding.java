package ui.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.solmevia.weather.view.TimeText;

/**
 * Holds the hourly section views.
 */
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
    /**
     * Unlike the other hour fields, hourTwo is a plain TextView rather than a TimeText.
     */
    @NonNull
    public final TextView hourTwo;
    @NonNull
    public final TimeText hourZ;
    @NonNull
    public final TimeText nowTime;

    /**
     * Arguments follow the order hourOne, hourThree, hourTwo, hourZ, which is not numeric. The
     * four hour views share types, so a misplaced argument compiles silently.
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
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
