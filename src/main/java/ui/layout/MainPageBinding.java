package ui.layout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.solmevia.skydesign.inputbar.SkySearchInputBar;
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout;
import com.solmevia.skydesign.overscroll.SkyOverScrollRecyclerView;
import com.solmevia.skydesign.progress.SkyCircleLoadingProgress;
import com.solmevia.skydesign.titlebar.SkyTitleBar;
import com.solmevia.weather.view.CustomSwipeRecyclerView;

/**
 * Holds every view of the main page layout. Fields are final, so replacing a view means building a
 * new binding.
 */
public final class MainPageBinding implements ViewBinding{
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RelativeLayout cityListHeader;
    @NonNull
    public final SkyCircleLoadingProgress circleLoading;
    @NonNull
    public final CustomSwipeRecyclerView cityRecyclerView;
    @NonNull
    public final FrameLayout flList;
    @NonNull
    public final SkyOverScrollRecyclerView overscrollListView;
    @NonNull
    public final SkyOverScrollLayout overscrollParent;
    @NonNull
    public final SkySearchInputBar searchEditText;
    @NonNull
    public final View titleBarDivider;
    @NonNull
    public final LinearLayout titleBarLayout;
    @NonNull
    public final TextView tvNoCity;
    @NonNull
    public final SkyTitleBar weatherTitleBar;

    public MainPageBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout cityListHeader,
                            @NonNull SkyCircleLoadingProgress circleLoading,
                            @NonNull CustomSwipeRecyclerView cityRecyclerView, @NonNull FrameLayout flList,
                            @NonNull SkyOverScrollRecyclerView overscrollListView,
                            @NonNull SkyOverScrollLayout overscrollParent, @NonNull SkySearchInputBar searchEditText,
                            @NonNull View titleBarDivider, @NonNull LinearLayout titleBarLayout,
                            @NonNull TextView tvNoCity, @NonNull SkyTitleBar weatherTitleBar){
        this.rootView=rootView;
        this.cityListHeader=cityListHeader;
        this.circleLoading=circleLoading;
        this.cityRecyclerView=cityRecyclerView;
        this.flList=flList;
        this.overscrollListView=overscrollListView;
        this.overscrollParent=overscrollParent;
        this.searchEditText=searchEditText;
        this.titleBarDivider=titleBarDivider;
        this.titleBarLayout=titleBarLayout;
        this.tvNoCity=tvNoCity;
        this.weatherTitleBar=weatherTitleBar;
    }

    /**
     * Returns the outer LinearLayout, not titleBarLayout.
     */
    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
