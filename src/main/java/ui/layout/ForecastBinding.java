/*
 * Binds layout_daily, the daily forecast card: a RelativeLayout with a mask view, an arrow image,
 * a clickable row holding two AlphaChangeTextView labels, and a RecyclerView of days. inflate
 * builds the layout and calls bind, which finds each child by id and calls the constructor.
 * DetailPageBinding reaches the same bind for its layout_daily include. Every view is stored under
 * a symbols-style name and again under a page name, and both names refer to one object.
 */
package ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.solmevia.weather.R;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solmevia.weather.view.AlphaChangeTextView;

public final class ForecastBinding implements ViewBinding{
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final ImageView symbolsContainer;
    @NonNull
    public final View symbolsMask;
    @NonNull
    public final LinearLayout symbolsText;
    @NonNull
    public final AlphaChangeTextView symbolsTextEnd;
    @NonNull
    public final AlphaChangeTextView symbolsTextStart;
    @NonNull
    public final RecyclerView symbolsTextDetail;

    /**
     * The daily card by the names the page uses: bg = symbolsMask, icon = symbolsContainer (the
     * arrow), btnDaily = symbolsText, startText/endText = symbolsTextStart/End, rvDaily =
     * symbolsTextDetail.
     */
    @NonNull
    public final View bg;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout btnDaily;
    @NonNull
    public final AlphaChangeTextView startText;
    @NonNull
    public final AlphaChangeTextView endText;
    @NonNull
    public final RecyclerView rvDaily;

    /**
     * The parameter order is not the alias order: symbolsTextEnd comes before symbolsTextStart. A
     * caller building this directly must therefore pass end_text before start_text.
     */
    public ForecastBinding(@NonNull RelativeLayout rootView, @NonNull ImageView symbolsContainer,
                            @NonNull View symbolsMask, @NonNull LinearLayout symbolsText,
                            @NonNull AlphaChangeTextView symbolsTextEnd,
                            @NonNull AlphaChangeTextView symbolsTextStart,
                            @NonNull RecyclerView symbolsTextDetail){
        this.rootView=rootView;
        this.symbolsContainer=symbolsContainer;
        this.symbolsMask=symbolsMask;
        this.symbolsText=symbolsText;
        this.symbolsTextEnd=symbolsTextEnd;
        this.symbolsTextStart=symbolsTextStart;
        this.symbolsTextDetail=symbolsTextDetail;
        // These assignments copy references only; for example, icon and symbolsContainer are the
        // same ImageView.
        this.bg=symbolsMask;
        this.icon=symbolsContainer;
        this.btnDaily=symbolsText;
        this.startText=symbolsTextStart;
        this.endText=symbolsTextEnd;
        this.rvDaily=symbolsTextDetail;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }

    @NonNull
    public static ForecastBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach; the caller adds getRoot() where it is needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForecastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return bind(BindingViews.inflate(inflater, R.layout.layout_daily, parent, attachToParent));
    }

    /** Binds a layout_daily view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static ForecastBinding bind(@NonNull View rootView) {
        // Ids map to parameters in the order icon, bg, btn_daily, end_text, start_text, rv_daily.
        // The lookups run in that order, so the first missing id in that sequence is the one
        // reported.
        return new ForecastBinding((RelativeLayout) rootView, BindingViews.require(rootView, R.id.icon),
                BindingViews.require(rootView, R.id.bg), BindingViews.require(rootView, R.id.btn_daily),
                BindingViews.require(rootView, R.id.end_text), BindingViews.require(rootView, R.id.start_text),
                BindingViews.require(rootView, R.id.rv_daily));
    }
}
