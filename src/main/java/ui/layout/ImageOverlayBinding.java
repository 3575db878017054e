/*
 * Holds a ConstraintLayout root with a left and a right ImageView. There is no inflate or bind
 * here, so code using it must find the three views itself and pass them to the constructor.
 */
package ui.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageOverlayBinding implements ViewBinding{
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView rightImage;
    public ImageOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView leftImage, @NonNull ImageView rightImage){
        this.rootView=rootView;
        this.leftImage=leftImage;
        this.rightImage=rightImage;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
