/*
 * Pairs a SpinnerOption with a mutable label string that starts out null.
 */
package ui.spinner;

import dropdown.SpinnerOption;

public final class ItemLabel{
    public String label;
    public final SpinnerOption source;
    public ItemLabel(SpinnerOption source){
        this.source=source;
    }
}
