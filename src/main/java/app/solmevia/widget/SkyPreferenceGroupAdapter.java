/*
 * Extends the androidx preference adapter so that rows inside categories are drawn as rounded
 * cards and a trailing arrow view is shown or hidden per key. On construction it caches each
 * group's visible children in sorted order and reads per-key arrow flags from an XML resource.
 * Binding copies a flag into the preference's extras once, works out the row's position in its
 * category, stores that as a code, and sets corner radii and padding to match. Hierarchy changes
 * post a coalesced refresh on the main thread, and refreshEdgeItems rebinds rows whose stored code
 * no longer fits.
 */
package app.solmevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.XmlRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.solmevia.weather.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import arrowpreference.ArrowPreference;
import roundcorner.RoundCircleHost;

public final class SkyPreferenceGroupAdapter extends PreferenceGroupAdapter {
    public Config config;
    /**
     * Runnable posted by onPreferenceHierarchyChange; removing it before each post keeps at most
     * one run pending on the main looper.
     */
    public final androidx.appcompat.app.PreferenceGroupsRefresher notifier  = new androidx.appcompat.app.PreferenceGroupsRefresher(this, 2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a preference key to "1" or "0" taken from the XML arrow flag; an entry is removed once
     * it has been copied into a preference's extras.
     */
    public HashMap mArrowShowCfg;
    /**
     * Base paddings captured from the first rounded row that is bound; every later row's padding
     * is computed from these, not from its own current padding, so a recycled view that was
     * already padded does not accumulate extra space.
     */
    public Integer originPaddingTop = null;
    public Integer originPaddingBottom = null;
    public final int backgroundRes = R.color.sky_bg_color_dn_base2;

    /**
     * Maps each group to the sorted list of its visible direct children; filled by cacheChildren
     * and read when deciding row positions.
     */
    public final HashMap childrenByGroup;
    /**
     * Outermost groups below the screen whose hierarchy changed, queued for the notifier; a group
     * already queued is not added again.
     */
    public CopyOnWriteArrayList pendingGroups;

    /**
     * Walks the tree depth-first, and null input is a no-op. The list is put in the map before it
     * is filled, so the map sees every later addition. Invisible children are left out of the list
     * but are still descended into if they are groups. Sorting uses Preference's own compareTo, so
     * indices here follow that ordering rather than insertion order.
     */
    public final synchronized void cacheChildren(@Nullable PreferenceGroup group) {
        if (group == null) {
            return;
        }
        ArrayList children = new ArrayList();
        childrenByGroup.put(group, children);
        int preferenceCount = group.getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            Preference concept = group.getPreference(i);
            if (concept.isVisible()) {
                children.add(concept);
            }
            if (concept instanceof PreferenceGroup) {
                cacheChildren((PreferenceGroup) concept);
            }
        }
        Collections.sort(children);
    }

    public SkyPreferenceGroupAdapter(@XmlRes int xmlResId, @NonNull PreferenceGroup group) {
        super(group);

        if (config == null) {
            Config.Builder builder = new Config.Builder();
            config = new Config(builder);
        }
        mArrowShowCfg = new HashMap();
        new HashMap();
        new HashMap();
        new HashMap();

        childrenByGroup = new HashMap();
        pendingGroups = new CopyOnWriteArrayList();
        // Caching has to happen here because onBindViewHolder reads childrenByGroup to decide
        // positions.
        cacheChildren(group);
        // Parse failures are only printed, so the adapter is still built with whatever entries
        // were read before the failure.
        try {
            loadArrowConfig(group.getContext(), xmlResId);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the arrow flag and key for the root element and for each element nested inside it. A
     * resource id of zero or below is rejected with a debug log and leaves the map unchanged.
     */
    public final void loadArrowConfig(Context context, @XmlRes int xmlResId) throws IOException, XmlPullParserException {
        boolean arrowShow;
        String key;
        TypedArray a;
        TypedArray a2;
        if (xmlResId <= 0) {
            Log.d("SkyPreferenceGroupAdapter", xmlResId + " is invalid.");
            return;
        }
        XmlResourceParser xmlParser = context.getResources().getXml(xmlResId);

        // skip to the first start tag
        int next;
        do {
            next = xmlParser.next();
        } while (next != XmlPullParser.END_DOCUMENT && next != XmlPullParser.START_TAG);

        // Depth of the root element; the loop below stops at the end tag that returns to this
        // depth, which is the root's closing tag.
        final int depth = xmlParser.getDepth();

        do {
            if (next == XmlPullParser.START_TAG) {
                AttributeSet attr = Xml.asAttributeSet(xmlParser);
                a = context.obtainStyledAttributes(attr, com.google.gson.internal.Styleables.SKY_PREFERENCE);
                // The arrow flag defaults to false when the attribute is absent.
                arrowShow = a.getBoolean(9, false);
                a.hasValue(13);
                a.getColor(13, -1);
                a.getDimensionPixelSize(2, -1);
                a.getDimensionPixelSize(1, -1);
                a.recycle();
                a2 = context.obtainStyledAttributes(attr, com.google.gson.internal.Styleables.SKY_PREFERENCE_TEXT);
                // The key comes from the text styleable and falls back to a second attribute when
                // the first is empty; elements with no key at all are not stored.
                key = a2.getString(26);
                if (TextUtils.isEmpty(key)) {
                    key = a2.getString(6);
                }
                a2.recycle();
                if (key != null) {
                    // A later element with the same key overwrites an earlier one.
                    mArrowShowCfg.put(key, arrowShow ? "1" : "0");
                    config.getClass();
                    config.getClass();
                }
            }
            next = xmlParser.next();
        } while (next != XmlPullParser.END_DOCUMENT && (next != XmlPullParser.END_TAG || xmlParser.getDepth() > depth));
        xmlParser.close();
    }

    /**
     * Adds edgePadding to the bottom only, resets the top to the original padding and rounds the
     * bottom corners. Both stored paddings must already be captured, or unboxing them throws
     * NullPointerException.
     */
    public final void applyBottomRounding(View view, RoundCircleHost roundCircleHost, float radius, int edgePadding) {
        view.setPadding(view.getPaddingLeft(), originPaddingTop, view.getPaddingRight(), originPaddingBottom + edgePadding);
        roundCircleHost.setBottomLeftRadius(radius);
        roundCircleHost.setBottomRightRadius(radius);
    }

    /**
     * Top-edge counterpart of applyBottomRounding, with the same precondition on the stored
     * paddings.
     */
    public final void applyTopRounding(View view, RoundCircleHost roundCircleHost, float radius, int edgePadding) {
        view.setPadding(view.getPaddingLeft(), originPaddingTop + edgePadding, view.getPaddingRight(), originPaddingBottom);
        roundCircleHost.setTopLeftRadius(radius);
        roundCircleHost.setTopRightRadius(radius);
    }



    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int edgePadding;
        Preference preference = this.getItem(position);
        if (preference != null) {
            String key = preference.getKey();
            // Rows without a key skip the lookup but still get their arrow visibility from extras
            // set earlier.
            if (!TextUtils.isEmpty(key)) {
                boolean hasValidKey = false;
                HashMap cfgMap = this.mArrowShowCfg;
                if (cfgMap != null && cfgMap.size() > 0) {
                    // Scans for the entry whose key equals this preference's key; the entry is
                    // applied only when its value is non-empty.
                    Iterator iter = this.mArrowShowCfg.keySet().iterator();
                    while (true) {
                        if (!iter.hasNext()) {
                            break;
                        }
                        String cfgKey = (String) iter.next();
                        if (!(TextUtils.isEmpty(cfgKey) || TextUtils.isEmpty(key) || !cfgKey.equals(key))) {
                            String value = (String) this.mArrowShowCfg.get(cfgKey);
                            if (value != null && value.length() > 0) {
                                preference.getExtras().putString("skyShowArrow", value);
                                hasValidKey = true;
                            }
                            break;
                        }
                    }

                }
                // once applied to the preference extras, the entry is no longer needed
                if (!TextUtils.isEmpty(key) && hasValidKey) {
                    if (this.mArrowShowCfg != null && this.mArrowShowCfg.size() > 0) {
                        this.mArrowShowCfg.remove(key);
                    }
                }
            }
            config.getClass();
            config.getClass();
            // Reads from the extras rather than the map, so a flag applied on an earlier bind
            // still holds after its map entry is gone.
            String value = preference.getExtras().getString("skyShowArrow");
            // Only "1" shows the arrow; "0", a missing value or any other value hides it.
            boolean arrowShown = !TextUtils.isEmpty(value) && value.equals("1");
            if (preference instanceof ArrowPreference) {
                ArrowPreference localView = (ArrowPreference) preference;
                localView.placeholderAction();
            }

            View localView = holder.findViewById(R.id.sky_preference_arrow_id);
            if (localView != null) {
                // Visibility changes only when needed, and hiding uses GONE rather than INVISIBLE,
                // so a hidden arrow takes up no space.
                if (arrowShown && localView.getVisibility() != View.VISIBLE) {
                    localView.setVisibility(View.VISIBLE);
                } else if (!arrowShown && localView.getVisibility() == View.VISIBLE) {
                    localView.setVisibility(View.GONE);
                }
            }


            config.getClass();
            config.getClass();
            int posType;

            View itemView = holder.itemView;
            PreferenceGroup preferenceGroup = preference.getParent();
            // Card styling applies only to rows whose view supports rounded corners and whose
            // direct parent is a category; other rows keep what super bound.
            if (itemView instanceof RoundCircleHost && preferenceGroup instanceof PreferenceCategory) {
                float radius = itemView.getContext().getResources().getDimension(R.dimen.sky_round_corner);
                edgePadding = (int) itemView.getContext().getResources().getDimension(R.dimen.sky_listPreferredItemPaddingTopBottom);
                itemView.setBackgroundResource(this.backgroundRes);
                RoundCircleHost preferenceRoundCircle = (RoundCircleHost) itemView;
                config.getClass();

                if (originPaddingBottom == null) {
                    originPaddingBottom = itemView.getPaddingBottom();
                }
                if (originPaddingTop == null) {
                    originPaddingTop = itemView.getPaddingTop();
                }
                // Corners are cleared first so a recycled view loses the radii from its earlier
                // position; the branches below set only the corners they need.
                preferenceRoundCircle.setRadius(0.0F);

                Preference parentGroup = preference.getParent();
                // A row is sole when every other visible sibling is a group; for example, siblings
                // [P, G] with G a group make P sole. A sibling list that is uncached or empty
                // counts as not sole.
                boolean sole = true;
                PreferenceGroup parentGroup2 = preference.getParent();
                if (parentGroup2 != null) {
                    List<Preference> list = (List) this.childrenByGroup.get(parentGroup2);
                    if (list == null) {
                        list = new ArrayList();
                    }
                    if (list.size() != 0) {
                        Iterator iter = list.iterator();
                        while (iter.hasNext()) {
                            Preference item = (Preference) iter.next();
                            if ((!(item instanceof PreferenceGroup)) && item != preference) {
                                sole = false;
                                break;
                            }
                        }
                    } else {
                        sole = false;
                    }
                }

                // position types: 240 only item, 241 first, 242 middle, 243 last,
                // 244/245 first/last of a nested group with content before/after it
                boolean firstState = true;
                boolean lastState = true;
                // Example for a category whose visible children [A, B, C] sit directly under the
                // screen: A at index 0 gets 241, B gets 242 and C gets 243.
                if (sole) {
                    posType = 240;
                } else {
                    if (parentGroup != null) {
                        List<Preference> preferenceList = (List) this.childrenByGroup.get(parentGroup);
                        if (preferenceList != null && preferenceList.size() > 0) {
                            // A row missing from the cached list gets index -1 and so falls
                            // through to 242.
                            int index = preferenceList.indexOf(preference);
                            if (index == 0) {
                                PreferenceGroup grandParent = parentGroup.getParent();
                                // In a nested category, the first row counts as first overall only
                                // if everything listed before its category in the grandparent is a
                                // group with no visible children; for example, grandparent [X, N]
                                // with X a plain preference gives the first row of N the code 244.
                                if (grandParent == null || grandParent instanceof PreferenceScreen) {
                                    posType = 241;
                                } else {
                                    List<Preference> groupList = (List) this.childrenByGroup.get(grandParent);
                                    if (groupList != null) {
                                        boolean allEmpty = true;
                                        Iterator iter = groupList.iterator();
                                        while (iter.hasNext()) {
                                            Preference current = (Preference) iter.next();
                                            if (current == parentGroup) {
                                                break;
                                            }
                                            List<Preference> childList;
                                            if (!(current instanceof PreferenceGroup)
                                                    || ((childList = (List) this.childrenByGroup.get(current)) != null && childList.size() > 0)) {
                                                allEmpty = false;
                                                break;
                                            }
                                        }
                                        firstState = allEmpty;
                                        if (!firstState) {
                                            posType = 244;
                                        } else {
                                            posType = 241;
                                        }
                                    } else {
                                        posType = 241;
                                    }
                                }
                            } else if (index == preferenceList.size() - 1) {
                                PreferenceGroup grandParent = parentGroup.getParent();
                                if (grandParent == null || grandParent instanceof PreferenceScreen) {
                                    posType = 243;
                                } else {
                                    List<Preference> groupList = (List) this.childrenByGroup.get(grandParent);
                                    if (groupList != null) {
                                        boolean allEmpty = true;
                                        Preference current;
                                        // Mirrors the first-row scan, walking the grandparent's
                                        // list from the end back toward the category.
                                        for (int i = groupList.size()-1; i > 0; i--) {
                                            if ((current = groupList.get(i)) == parentGroup) {
                                                break;
                                            }
                                            List<Preference> childList;
                                            if (!(current instanceof PreferenceGroup)
                                                    || ((childList = (List) this.childrenByGroup.get(current)) != null && childList.size() > 0)) {
                                                allEmpty = false;
                                                break;
                                            }
                                        }
                                        lastState = allEmpty;
                                        if (!lastState) {
                                            posType = 245;
                                        } else {
                                            posType = 243;
                                        }
                                    } else {
                                        posType = 243;
                                    }
                                }
                            } else {
                                posType = 242;
                            }
                        } else {
                            // Code 0 matches none of the styling branches below, so the row keeps
                            // its current padding and square corners.
                            posType = 0;
                        }
                    } else {
                        posType = 0;
                    }
                }

                // Stored so that refreshEdgeItems can later spot rows whose edge position has
                // changed.
                preference.getExtras().putInt("skyPosType", posType);

                if (posType == 240) {
                    // A sole row gets edge padding on both sides and all four corners rounded.
                    itemView.setPadding(itemView.getPaddingLeft(), originPaddingTop + edgePadding, itemView.getPaddingRight(), originPaddingBottom + edgePadding);
                    preferenceRoundCircle.setRadius(radius);
                } else if (posType == 241) {
                    applyTopRounding(itemView, preferenceRoundCircle, radius, edgePadding);
                } else if (posType == 244) {
                    preference.getParent();
                    applyTopRounding(itemView, preferenceRoundCircle, radius, edgePadding);
                } else if (posType == 245) {
                    preference.getParent();
                    applyBottomRounding(itemView, preferenceRoundCircle, radius, edgePadding);
                } else if (posType == 244 || posType == 245 || posType == 242) {
                    // Code 242 rows return to the original padding, which undoes any edge padding
                    // a recycled view still carried.
                    itemView.setPadding(itemView.getPaddingLeft(), originPaddingTop, itemView.getPaddingRight(), originPaddingBottom);
                } else if (posType == 243) {
                    applyBottomRounding(itemView, preferenceRoundCircle, radius, edgePadding);
                }



            }

        }

    }

    /**
     * Rebinds rows whose stored code no longer matches where they sit, recursing into child groups
     * first. Rows in nested groups are always rebound, because their codes depend on the siblings
     * of their category. In a top-level category, the first row is rebound unless marked 241, the
     * last unless marked 243, and any other row still marked 241 or 243. For example, after a row
     * is inserted before A, A still holds 241 at index 1 and is rebound.
     */
    public final void refreshEdgeItems(@Nullable PreferenceGroup group) {
        if (group == null) {
            return;
        }
        List<Preference> list = (List) this.childrenByGroup.get(group);
        if (list != null && list.size() > 0) {
            ArrayList refreshList = new ArrayList();
            int size = list.size();
            Preference current;
            boolean level2;
            for (int i = 0; i < size; i++) {
                current = list.get(i);
                if (current instanceof PreferenceGroup) {
                    refreshEdgeItems((PreferenceGroup) current);
                }
                int posType = current.getExtras().getInt("skyPosType", 0);
                Preference parentGroup = current.getParent();
                // level2 is true only when the parent and the grandparent both exist and neither
                // of them is the screen.
                if (parentGroup == null || (parentGroup instanceof PreferenceScreen) || (parentGroup = parentGroup.getParent()) == null || parentGroup instanceof PreferenceScreen) {
                    level2 = false;
                } else {
                    level2 = true;
                }
                if (level2) {
                    refreshList.add(current);
                } else {
                    if (i == 0 && posType != 241) {
                        refreshList.add(current);
                    }
                    if (i == size - 1 && posType != 243) {
                        refreshList.add(current);
                    }
                    if (i != 0 && posType == 241) {
                        refreshList.add(current);
                    }
                    if (posType == 243 && i != size - 1) {
                        refreshList.add(current);
                    }
                }
            }
            if (refreshList.size() != 0) {
                Iterator rows = refreshList.iterator();
                while (rows.hasNext()) {
                    // onPreferenceChange tells the adapter the row changed, so the row is bound
                    // again and its code is recomputed and stored.
                    this.onPreferenceChange((Preference) rows.next());
                }
            }
        }
    }

    @Override
    public final void onPreferenceHierarchyChange(@NonNull Preference concept) {
        super.onPreferenceHierarchyChange(concept);
        Object variable = null;
        if (concept != null) {
            if (concept instanceof PreferenceGroup) {
                variable = concept;
            }
            concept = concept.getParent();
            for (; concept != null && !(concept instanceof PreferenceScreen); concept = concept.getParent()) {
                variable = concept;
            }
        }
        if (variable != null) {
            if (!this.pendingGroups.contains(variable)) {
                this.pendingGroups.add(variable);
            }
            // Removing before posting merges several changes made in one main-loop pass into a
            // single notifier run.
            this.mainHandler.removeCallbacks(this.notifier);
            this.mainHandler.post(this.notifier);
        }
    }

    /**
     * Config holds no state, and its builder is used only to construct it.
     */
    public static final class Config {

        public static final class Builder {

        }
        public Config(Builder builder) {

        }
    }
}
