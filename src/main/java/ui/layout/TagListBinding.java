/*
 * Binds layout_city_alarm, a FlowLayout holding three touch-effect text views for city alarms.
 * bind finds alarm_tv1, alarm_tv2 and alarm_tv3 by id and calls the constructor, and inflate
 * supplies a freshly inflated layout. DetailPageBinding binds its city_alarm include through the
 * same method. Each view is kept both as a tag-style field and as an alarm-style alias of the same
 * object.
 */
package ui.layout;

import android.view.View;

import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.solmevia.weather.R;
import androidx.viewbinding.ViewBinding;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectTextView;
import com.solmevia.weather.util.FlowLayout;

public final class TagListBinding implements ViewBinding{
    @NonNull
    public final FlowLayout rootView;
    @NonNull
    public final SkyTouchEffectTextView firstTag;
    @NonNull
    public final SkyTouchEffectTextView secondTag;
    @NonNull
    public final SkyTouchEffectTextView thirdTag;

    /** The alarm rows by the names the page uses: alarmTv1..3 = firstTag, secondTag, thirdTag. */
    @NonNull
    public final SkyTouchEffectTextView alarmTv1;
    @NonNull
    public final SkyTouchEffectTextView alarmTv2;
    @NonNull
    public final SkyTouchEffectTextView alarmTv3;

    /**
     * The constructor accepts any three views; only bind ties them to the alarm_tv ids, in order
     * from first to third.
     */
    public TagListBinding(@NonNull FlowLayout rootView, @NonNull SkyTouchEffectTextView firstTag,
                           @NonNull SkyTouchEffectTextView secondTag, @NonNull SkyTouchEffectTextView thirdTag){
        this.rootView=rootView;
        this.firstTag=firstTag;
        this.secondTag=secondTag;
        this.thirdTag=thirdTag;
        this.alarmTv1=firstTag;
        this.alarmTv2=secondTag;
        this.alarmTv3=thirdTag;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }

    @NonNull
    public static TagListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Hands layout_city_alarm, the parent and the attach flag to BindingViews, then binds the
        // returned root.
        return bind(BindingViews.inflate(inflater, R.layout.layout_city_alarm, parent, attachToParent));
    }

    /** Binds a layout_city_alarm view; throws NullPointerException naming the first missing id. */
    @NonNull
    public static TagListBinding bind(@NonNull View rootView) {
        // A root that is not a FlowLayout fails the cast before any lookup; the ids are then
        // checked in the order 1, 2, 3.
        return new TagListBinding((FlowLayout) rootView, BindingViews.require(rootView, R.id.alarm_tv1),
                BindingViews.require(rootView, R.id.alarm_tv2), BindingViews.require(rootView, R.id.alarm_tv3));
    }
}
