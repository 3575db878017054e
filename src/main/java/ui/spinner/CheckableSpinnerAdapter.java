/*
 * Supplies spinner rows from a list of ItemLabel entries, each with a source that holds its
 * checked state and label. getView draws the closed spinner, and getDropDownView draws each open
 * row with a check mark taken from its source. A tap on an open row goes to onRowClick, which
 * makes that entry the only checked one and refreshes its cached label. It then redraws and calls
 * the internal listener before the caller's.
 */
package ui.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import listener.ItemViewClickListener;

/**
 * Spinner rows with a check mark on the picked one. A tap on a row checks it alone and reports it to
 * the spinner's listener, then to the caller's.
 */
public class CheckableSpinnerAdapter extends BaseAdapter implements SpinnerAdapter, ItemClickRegistrar {
    protected final Context context;
    protected final List<ItemLabel> items;
    private ItemViewClickListener itemViewClickListener;
    private ItemViewClickListener internalClickListener;

    public CheckableSpinnerAdapter(Context context, List<ItemLabel> items) {
        this.context = context;
        this.items = items;
    }

    /** The row layout of the open list. */
    protected int dropDownLayout() {
        return android.R.layout.simple_list_item_single_choice;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemLabel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The closed spinner shows the picked row's text. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a
        // fresh simple_spinner_item.
        TextView view = convertView instanceof TextView ? (TextView) convertView : (TextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_spinner_item, parent, false);
        view.setText(textOf(getItem(position)));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(dropDownLayout(), parent, false);
        ItemLabel item = getItem(position);
        ((TextView) row).setText(textOf(item));
        // Only checkable rows, such as the default single-choice layout, show the check mark; a
        // dropDownLayout override without one shows text only.
        if (row instanceof Checkable) {
            ((Checkable) row).setChecked(item.source.isChecked());
        }
        // Set on every bind, because a recycled row may now stand for another position; the lambda
        // captures this one. A row with its own click listener takes the tap itself, so the
        // spinner's selection goes through internalClickListener.
        row.setOnClickListener(v -> onRowClick(position));
        return row;
    }

    private void onRowClick(int position) {
        // Sets every other entry to unchecked, so after a tap exactly one entry is checked;
        // tapping the checked row again keeps it checked.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).source.setChecked(i == position);
        }
        ItemLabel item = getItem(position);
        // Copies the source's label into the cached one, which textOf prefers, so the closed
        // spinner shows current text after the redraw.
        item.label = item.source.getLabel();
        notifyDataSetChanged();
        if (internalClickListener != null) {
            internalClickListener.onItemClick(position, true);
        }
        if (itemViewClickListener != null) {
            itemViewClickListener.onItemClick(position, true);
        }
    }

    private static String textOf(ItemLabel item) {
        return item.label != null ? item.label : item.source.getLabel();
    }

    /** The caller's listener (a preference row's). */
    public void setItemViewClickListener(ItemViewClickListener listener) {
        this.itemViewClickListener = listener;
    }

    /** The spinner's own listener, which selects the row and closes the list. */
    @Override
    public void setItemViewInternalClickListener(ItemViewClickListener listener) {
        this.internalClickListener = listener;
    }
}
