package ui.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectTextView;
import com.solmevia.weather.util.FlowLayout;

/**
 * The root is a FlowLayout that holds exactly three tag views.
 */
public final class TagListBinding implements ViewBinding{
    @NonNull
    public final FlowLayout rootView;
    @NonNull
    public final SkyTouchEffectTextView firstTag;
    @NonNull
    public final SkyTouchEffectTextView secondTag;
    @NonNull
    public final SkyTouchEffectTextView thirdTag;

    /**
     * All three tags share one type. Swapping arguments compiles but reorders which view each
     * field names.
     */
    public TagListBinding(@NonNull FlowLayout rootView, @NonNull SkyTouchEffectTextView firstTag,
                           @NonNull SkyTouchEffectTextView secondTag, @NonNull SkyTouchEffectTextView thirdTag){
        this.rootView=rootView;
        this.firstTag=firstTag;
        this.secondTag=secondTag;
        this.thirdTag=thirdTag;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
