package ui.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds a single label inside a LinearLayout root. It is reached through including bindings.
 */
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
}
