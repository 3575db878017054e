/*
 * Position is the tapped row's index in the spinner list.
 */
package listener;

/**
 * Told which row of a spinner list was tapped and whether that tap left it checked.
 */
public interface ItemViewClickListener {
    void onItemClick(int position, boolean isChecked);
}
