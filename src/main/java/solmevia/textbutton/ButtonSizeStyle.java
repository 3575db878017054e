/*
 * Holds one size preset that SkyTextButtonBase registers for each size type and uses as the
 * fallback for each size attribute. Every value is final and set once by the constructor, which
 * takes them in field order. Sizes are in pixels, and limitTextLength only takes effect for size
 * type 0.
 */
package solmevia.textbutton;

/**
 * The default text size, length limit, minimum size and padding of one text button size type, in px.
 */
public final class ButtonSizeStyle {
    public final int textSize;
    public final boolean limitTextLength;
    public final int minWidth;
    public final int minHeight;
    public final int paddingStart;
    public final int paddingEnd;
    public final int paddingTop;
    public final int paddingBottom;

    public ButtonSizeStyle(int textSize, boolean limitTextLength, int minWidth, int minHeight,
                           int paddingStart, int paddingEnd, int paddingTop, int paddingBottom) {
        this.textSize = textSize;
        this.limitTextLength = limitTextLength;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }
}
