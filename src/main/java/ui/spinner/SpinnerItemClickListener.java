/*
 * Links item clicks to the SkySpinner and SkyDialogManager passed to the constructor. onItemClick
 * updates the spinner, then closes the dialog through the manager's static state.
 */
package ui.spinner;

import android.view.View;

import com.solmevia.skydesign.dialog.SkyDialogFacade;
import com.solmevia.skydesign.dialog.SkyDialogManager;
import com.solmevia.skydesign.spinner.SkySpinner;

import listener.ItemViewClickListener;

// Selects the clicked item, forwards the click to the spinner and closes the open dialog.
public final class SpinnerItemClickListener implements ItemViewClickListener{

    public final SkyDialogManager dialog;
    public final SkySpinner spinner;

    public SpinnerItemClickListener(SkySpinner spinner, SkyDialogManager dialog){
        this.spinner=spinner;
        this.dialog=dialog;
    }

    @Override
    public void onItemClick(int position, boolean isChecked){
        spinner.setSelection(position);
        // Nothing is forwarded when no listener is set. Otherwise the forwarded view is a new one
        // from the adapter, built with a null convertView, and the item id comes from the adapter
        // for the same position.
        if(spinner.itemClickListener!=null){
            View view=spinner.getAdapter().getView(position, null, spinner);
            spinner.itemClickListener.onItemClick(spinner, view, position, spinner.getAdapter().getItemId(position));
        }
        // The dialog is closed through the static facade, not the dialog field, and clearReference
        // runs even when no facade is set.
        SkyDialogFacade facade=SkyDialogManager.facade;
        if(facade!=null){
            facade.cancel();
        }
        SkyDialogManager.clearReference();
    }
}
