/*
 * Binds the label layout, a LinearLayout with one TextView found by id tv_label. inflate builds
 * the layout and hands the root to bind. WeatherPageBinding calls the same bind on its
 * include_aqi_title view.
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

public final class LabelTextBinding implements ViewBinding{
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvLabel;

    public LabelTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLabel){
        this.rootView=rootView;
        this.tvLabel=tvLabel;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }

    @NonNull
    public static LabelTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LabelTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the label layout id, the caller's parent and the attach flag to BindingViews,
        // then binds the root it gets back.
        return bind(BindingViews.inflate(inflater, R.layout.label, parent, attachToParent));
    }

    /** Binds a label view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static LabelTextBinding bind(@NonNull View rootView) {
        // The cast to LinearLayout runs before the tv_label lookup, so a root of the wrong type
        // fails first.
        return new LabelTextBinding((LinearLayout) rootView, BindingViews.require(rootView, R.id.tv_label));
    }
}
