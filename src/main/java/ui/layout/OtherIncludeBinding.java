/*
 * Gives typed access to the layout_other card: the root, a background view and seven text fields.
 * inflate builds the tree through BindingViews.inflate and passes it to bind. bind fetches each
 * child with BindingViews.require and only then calls the constructor, so every field holds a view
 * that was found. Binding an existing view, such as an included layout, skips the inflate step.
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

/**
 * Holds the "other" card of the detail page: UV, wind, feels-like, humidity, visibility, pressure.
 */
public final class OtherIncludeBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final View bg;
    @NonNull
    public final TextView ultraviolet;
    @NonNull
    public final TextView windScale;
    @NonNull
    public final TextView windDirection;
    @NonNull
    public final TextView feelsLike;
    @NonNull
    public final TextView humidity;
    @NonNull
    public final TextView visibility;
    @NonNull
    public final TextView pressure;

    /**
     * Takes the views as they are given; only bind looks them up and checks that they exist.
     */
    public OtherIncludeBinding(@NonNull RelativeLayout rootView, @NonNull View bg, @NonNull TextView ultraviolet,
                               @NonNull TextView windScale, @NonNull TextView windDirection, @NonNull TextView feelsLike,
                               @NonNull TextView humidity, @NonNull TextView visibility, @NonNull TextView pressure) {
        this.rootView = rootView;
        this.bg = bg;
        this.ultraviolet = ultraviolet;
        this.windScale = windScale;
        this.windDirection = windDirection;
        this.feelsLike = feelsLike;
        this.humidity = humidity;
        this.visibility = visibility;
        this.pressure = pressure;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OtherIncludeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching first, so bind receives the card's root rather than parent.
        return bind(BindingViews.inflate(inflater, R.layout.layout_other, parent, attachToParent));
    }

    /** Binds a layout_other view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static OtherIncludeBinding bind(@NonNull View rootView) {
        // The root is cast to RelativeLayout, so the top element of layout_other must be one.
        // Lookups run in this order: bg, ultraviolet, wind scale, wind direction, feels-like,
        // humidity, visibility, pressure. The first id found missing is the one the exception
        // names.
        return new OtherIncludeBinding((RelativeLayout) rootView, BindingViews.require(rootView, R.id.bg),
                BindingViews.require(rootView, R.id.ultraviolet), BindingViews.require(rootView, R.id.wind_scale),
                BindingViews.require(rootView, R.id.wind_direction), BindingViews.require(rootView, R.id.feels_like),
                BindingViews.require(rootView, R.id.humidity), BindingViews.require(rootView, R.id.visibility),
                BindingViews.require(rootView, R.id.pressure));
    }
}
