/*
 * Holds the two steps that every binding class here shares: inflating its layout, and fetching
 * each required child by id.
 */
package ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Lookups shared by the layout bindings' inflate and bind methods.
 */
final class BindingViews {
    private BindingViews() {
    }

    /**
     * The view with this id below root; throws NullPointerException naming the id when it is
     * missing, as generated bindings do.
     */
    @NonNull
    static <T extends View> T require(@NonNull View root, int id) {
        // Searches the views below root for the id. In a bind method, the first require call that
        // fails decides which id the exception names.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    /** Inflates a layout, adding it to parent when attachToParent is set. */
    @NonNull
    static View inflate(@NonNull LayoutInflater inflater, int layout, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which bind needs,
        // while parent still supplies the layout params. Adding the view by hand afterwards still
        // honours attachToParent, and a null parent skips the add.
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return root;
    }
}
