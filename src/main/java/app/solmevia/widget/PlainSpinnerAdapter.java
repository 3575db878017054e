/*
 * CheckableSpinnerAdapter whose drop-down rows use a plain layout without a check mark.
 */
package app.solmevia.widget;

import android.content.Context;

import java.util.List;

import ui.spinner.CheckableSpinnerAdapter;
import ui.spinner.ItemLabel;

/**
 * The spinner rows of the dialog mode: plain text rows without a check mark.
 */
public class PlainSpinnerAdapter extends CheckableSpinnerAdapter {
    public PlainSpinnerAdapter(Context context, List<ItemLabel> items) {
        super(context, items);
    }

    @Override
    protected int dropDownLayout() {
        // The platform layout holds a single TextView.
        return android.R.layout.simple_list_item_1;
    }
}
