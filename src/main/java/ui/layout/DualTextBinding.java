/*
 * Binds layout_dual_text, a LinearLayout with two TextViews, and stores each under two field
 * names. inflate builds the layout and passes its root to bind, which looks up the name and action
 * ids and calls the constructor. DetailPageBinding and WeatherPageBinding reuse the same bind for
 * their included prompts.
 */
package ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.solmevia.weather.R;
import androidx.viewbinding.ViewBinding;

public final class DualTextBinding implements ViewBinding{
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvWeather;
    @NonNull
    public final TextView tvWeatherInfo;

    /** The prompt's text (= tvWeather) and its button (= tvWeatherInfo), by the names the page uses. */
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView action;

    /**
     * tvWeather receives the view with id name and tvWeatherInfo the one with id action; the
     * fields name and action then alias them.
     */
    public DualTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWeather,
                            @NonNull TextView tvWeatherInfo){
        this.rootView=rootView;
        this.tvWeather=tvWeather;
        this.tvWeatherInfo=tvWeatherInfo;
        this.name=tvWeather;
        this.action=tvWeatherInfo;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }

    @NonNull
    public static DualTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DualTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return bind(BindingViews.inflate(inflater, R.layout.layout_dual_text, parent, attachToParent));
    }

    /** Binds a layout_dual_text view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static DualTextBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout. Because name is looked up before action, an error with
        // both ids missing names name.
        return new DualTextBinding((LinearLayout) rootView, BindingViews.require(rootView, R.id.name),
                BindingViews.require(rootView, R.id.action));
    }
}
