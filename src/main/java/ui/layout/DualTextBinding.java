package ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DualTextBinding implements ViewBinding{
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvWeather;
    @NonNull
    public final TextView tvWeatherInfo;

    /**
     * Both text parameters are TextViews. Their order, tvWeather then tvWeatherInfo, decides which
     * field gets which view.
     */
    public DualTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWeather,
                            @NonNull TextView tvWeatherInfo){
        this.rootView=rootView;
        this.tvWeather=tvWeather;
        this.tvWeatherInfo=tvWeatherInfo;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
