/*
 * Holds the views of fragment_manage, the city management page. It has a title bar and search bar
 * at the top, a header row and swipe list of cities, a frame of search results with its own
 * over-scrolling list and loading circle, and a no-city text. inflate is the only way to build
 * one: it inflates the layout, locates the inflated root and looks up each view with findViewById.
 * The getters return the stored fields under the names used by the search mode and the page code.
 */
package ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solmevia.weather.R;
import com.solmevia.weather.view.CustomSwipeRecyclerView;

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

    /**
     * Stores the twelve views as given, with no alias fields; the getters below supply the
     * alternate names.
     */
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

    /** Inflates the manage page (layout fragment_manage) and binds its views. */
    @NonNull
    public static MainPageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // LayoutInflater returns the parent itself when it attaches the new view, and returns the
        // new view when it does not.
        View root = inflater.inflate(R.layout.fragment_manage, parent, attachToParent);
        if (attachToParent) {
            // When the view is attached, the inflated layout was appended as the parent's last
            // child, so that child is taken as the root. Without this step, the LinearLayout cast
            // below would be applied to the parent.
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        // Views are found with findViewById rather than BindingViews.require, so an absent id is
        // not reported with its name here. circle_loading and overscroll_list_view are stored but
        // have no getter.
        return new MainPageBinding((LinearLayout) root, root.findViewById(R.id.city_list_header),
                root.findViewById(R.id.circle_loading), root.findViewById(R.id.city_recycler_view),
                root.findViewById(R.id.fl_list), root.findViewById(R.id.overscroll_list_view),
                root.findViewById(R.id.overscroll_parent), root.findViewById(R.id.search_edit_text),
                root.findViewById(R.id.title_bar_divider), root.findViewById(R.id.title_bar_layout),
                root.findViewById(R.id.tv_no_city), root.findViewById(R.id.weather_title_bar));
    }

    /** The page's title bar. */
    @NonNull
    public SkyTitleBar getTitleBar() {
        return weatherTitleBar;
    }

    /** The search bar. */
    @NonNull
    public SkySearchInputBar getSearchBar() {
        return searchEditText;
    }

    /** The search bar, as the search mode names it. */
    @NonNull
    public SkySearchInputBar getSearchInputBar() {
        // getSearchBar and getSearchInputBar return the same searchEditText, so either name can be
        // used.
        return searchEditText;
    }

    /** The layout holding the title bar and the search bar. */
    @NonNull
    public LinearLayout getSearchBarLayout() {
        return titleBarLayout;
    }

    /** The over-scrolling area holding the city list and the search results. */
    @NonNull
    public SkyOverScrollLayout getContentScrollLayout() {
        return overscrollParent;
    }

    /** The city list, hidden while searching. */
    @NonNull
    public CustomSwipeRecyclerView getNormalContentView() {
        return cityRecyclerView;
    }

    /** The row above the city list, hidden while searching. */
    @NonNull
    public RelativeLayout getNormalActionView() {
        return cityListHeader;
    }

    /** The search results (list, loading, nothing found), shown while searching. */
    @NonNull
    public FrameLayout getSearchResultLayout() {
        return flList;
    }

    @Override
    @NonNull
    public View getRoot(){
        return rootView;
    }
}
