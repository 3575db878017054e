package ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solmevia.weather.view.AlphaChangeTextView;

/**
 * Holds the forecast block views. The rest of the page reaches them through the includeForecast
 * field.
 */
public final class ForecastBinding implements ViewBinding{
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final ImageView symbolsContainer;
    @NonNull
    public final View symbolsMask;
    @NonNull
    public final LinearLayout symbolsText;
    /**
     * symbolsTextEnd and symbolsTextStart share a type. In the constructor, End comes before
     * Start.
     */
    @NonNull
    public final AlphaChangeTextView symbolsTextEnd;
    @NonNull
    public final AlphaChangeTextView symbolsTextStart;
    @NonNull
    public final RecyclerView symbolsTextDetail;

    /**
     * The parameter order differs from reading order, with End before Start. Mixing up two
     * same-typed arguments still compiles and binds the wrong view.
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
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
