/*
 * Lets a holder accept an ItemViewClickListener for clicks inside its item views.
 */
package ui.spinner;

import listener.ItemViewClickListener;

public interface ItemClickRegistrar{
    void setItemViewInternalClickListener(ItemViewClickListener listener);
}
