/*
 * Holds four colour resource ids as public fields, filled from a varargs array in declaration
 * order.
 */
package solmevia.textbutton;

/**
 * The colour resources of one text button type: background, text, text over the progress fill, and
 * the loading icon's track.
 */
public final class ButtonColorSet {
    public final int backgroundColor;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public final int loadingColor;

    /** Takes the four colour resource ids in the order of the fields. */
    public ButtonColorSet(int... colors) {
        // Fewer than four ids throws ArrayIndexOutOfBoundsException; a fifth and later ones are
        // ignored.
        this.backgroundColor = colors[0];
        this.primaryTextColor = colors[1];
        this.secondaryTextColor = colors[2];
        this.loadingColor = colors[3];
    }
}
