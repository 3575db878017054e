/*
 * Gives typed access to the layout_air card: its root plus one final field per child id. inflate
 * builds the view tree through BindingViews.inflate and hands it to bind. bind fetches every child
 * with BindingViews.require before the constructor runs, so a binding returned by either method
 * never holds a missing view. Callers either inflate a fresh card or bind a view that is already
 * in the hierarchy, such as an included layout.
 */
package ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solmevia.weather.R;
import com.solmevia.weather.view.AirQualityView;

/**
 * Holds the air-quality card of the detail page: index, level, tip and the gauge.
 */
public final class AirQualityIncludeBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final View bg;
    @NonNull
    public final TextView quality;
    @NonNull
    public final TextView level;
    @NonNull
    public final TextView tips;
    @NonNull
    public final AirQualityView airQualityView;

    /**
     * Does no lookup or check of its own; bind is the path that finds and verifies each view.
     */
    public AirQualityIncludeBinding(@NonNull RelativeLayout rootView, @NonNull View bg, @NonNull TextView quality,
                                    @NonNull TextView level, @NonNull TextView tips, @NonNull AirQualityView airQualityView) {
        this.rootView = rootView;
        this.bg = bg;
        this.quality = quality;
        this.level = level;
        this.tips = tips;
        this.airQualityView = airQualityView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AirQualityIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is never attached during inflation, so bind always receives the card's own
        // root, even when attachToParent is set.
        return bind(BindingViews.inflate(inflater, R.layout.layout_air, parent, attachToParent));
    }

    /** Binds a layout_air view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static AirQualityIncludeBinding bind(@NonNull View rootView) {
        return new AirQualityIncludeBinding((RelativeLayout) rootView, BindingViews.require(rootView, R.id.bg),
                BindingViews.require(rootView, R.id.quality), BindingViews.require(rootView, R.id.level),
                BindingViews.require(rootView, R.id.tips), BindingViews.require(rootView, R.id.air_quality_view));
    }
}
