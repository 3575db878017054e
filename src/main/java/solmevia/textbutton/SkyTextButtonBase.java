/*
 * Configures and draws a one-line text button. Its colours come from resource ids registered per
 * button type, and its sizes fall back to presets registered per size type. The constructor fills
 * both tables and reads sizeType and buttonType from styled attributes. It then calls
 * readAttributes, which merges the attributes with the preset and builds a fresh LoadingDrawable,
 * and applyLayout, which pushes sizes, padding and text settings onto the view and ends in
 * applyColors. Each setter changes its field and reruns the part of that chain the field affects.
 */
package solmevia.textbutton;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectButton;

import util.Dimens;

/**
 * A text button with seven registered color sets (types 0 to 6) and two size styles (0 and 1).
 * Type 6 paints a progress fill behind the text, and a loading icon can be drawn beside the text.
 */
public class SkyTextButtonBase extends SkyTouchEffectButton {

    /**
     * Holds the text alpha from 0 to 255, which setCustomTextColor stamps onto every text colour.
     * updateAlpha sets it to 255 or 76.
     */
    public int alpha;// set TextColor的独立参数
    public int buttonType;
    public int customColor;
    /**
     * Combined enabled-and-clickable flag read by updateAlpha; it can differ from isEnabled().
     */
    public boolean enabled;
    public boolean clickable;
    /**
     * The layer rectangle for onDraw. onSizeChanged sets it to the full view, and onDraw moves its
     * right edge to the progress edge or to 0.
     */
    public RectF textBounds;
    /**
     * A percentage from 0 to 100, checked in setProgress and read only by the type 6 draw.
     */
    public float progress;
    /**
     * A bitmap of the view's measured size, filled with type 6's secondary text colour and rebuilt
     * in onSizeChanged.
     */
    public Bitmap loadingBitmap;
    /**
     * Drawable read from attribute index 3. When it is non-null, applyColors leaves the background
     * untouched.
     */
    public Drawable background;
    public boolean limitTextLength;
    public LoadingDrawable loadingDrawable;
    /**
     * Set only by setLoadingIconEnable. When true, every type except 6 takes the hand-drawn text
     * path in onDraw.
     */
    public boolean loadingEnabled;
    public float radius;
    public AttributeSet attrs;
    public int defStyleAttr;
    public Context context;
    public Resources resources;

    /**
     * Added to iconSpacing in dp to get the gap reserved for the loading icon: 12 + 10 = 22dp by
     * default.
     */
    public final int iconPadding = 10;
    /**
     * The gap in dp before iconPadding is added; readAttributes resets it to 12 on every call.
     */
    public int iconSpacing;


    public static final int TYPE_DEFAULT = 0;

    /**
     * Keyed by button type 0 to 6; setButtonType rejects any key missing here.
     */
    public final ArrayMap<Integer, ButtonColorSet> colorSets;
    /**
     * Keyed by size type; only keys 0 and 1 are put, in the constructor.
     */
    public final SparseArray<ButtonSizeStyle> sizeStyles;

    public int gravity;
    public int sizeType;
    public float textSize;
    public int minWidth;
    public int minHeight;
    public int paddingStart;
    public int paddingEnd;
    public int paddingTop;
    public int paddingBottom;
    public boolean allCaps;
    public boolean autoWidth;

    public SkyTextButtonBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Wraps the caller's context in the normal button style, so the theme applies even when no
        // style is set in XML.
        this(new ContextThemeWrapper(context, com.solmevia.weather.R.style.SkyTextButtonNormal), attrs);
    }


    public SkyTextButtonBase(@NonNull ContextThemeWrapper context, @Nullable AttributeSet attrs) {
        super(context, attrs, com.solmevia.weather.R.attr.textButtonStyle);
        // The attribute reads below overwrite buttonType and sizeType, using the same defaults of
        // 3 and 1.
        this.buttonType = 3;
        this.sizeType = 1;
        this.enabled = true;// 是否启用(默认启用）:Enabled
        this.alpha = 255;// 文本颜色的单独透明度隔开（0-255）
        this.loadingEnabled = false;
        this.loadingDrawable = null;// 加载Drawble
        this.iconSpacing = 12;
        this.colorSets = new ArrayMap();
        this.sizeStyles = new SparseArray();
        this.progress = 0;
        this.gravity = 17;
        this.autoWidth = false;
        this.context = context;
        this.resources = context.getResources();
        this.textBounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.attrs = attrs;
        this.defStyleAttr = com.solmevia.weather.R.attr.textButtonStyle;
        // Every button type that setButtonType accepts must be registered here; a type without a
        // color set is rejected with IllegalArgumentException.
        this.putColorSet(0, com.solmevia.weather.R.color.sky_common_color_dn_finish, com.solmevia.weather.R.color.sky_common_color_oncolor, com.solmevia.weather.R.color.sky_common_color_oncolor, com.solmevia.weather.R.color.sky_solid_color_whitehint);
        this.putColorSet(1, com.solmevia.weather.R.color.sky_control_color_dn_alpha5, com.solmevia.weather.R.color.sky_common_color_dn_finish, com.solmevia.weather.R.color.sky_common_color_dn_finish, com.solmevia.weather.R.color.sky_control_color_dn_alpha3);
        this.putColorSet(2, com.solmevia.weather.R.color.sky_control_color_dn_alpha5, com.solmevia.weather.R.color.sky_common_color_dn_error, com.solmevia.weather.R.color.sky_common_color_dn_error, com.solmevia.weather.R.color.sky_control_color_dn_alpha3);
        this.putColorSet(3, com.solmevia.weather.R.color.sky_base_transparent, com.solmevia.weather.R.color.sky_common_color_dn_finish, com.solmevia.weather.R.color.sky_common_color_dn_finish, com.solmevia.weather.R.color.sky_control_color_dn_alpha3);
        this.putColorSet(4, com.solmevia.weather.R.color.sky_base_transparent, com.solmevia.weather.R.color.sky_common_color_dn_error, com.solmevia.weather.R.color.sky_common_color_dn_error, com.solmevia.weather.R.color.sky_control_color_dn_alpha3);
        this.putColorSet(5, com.solmevia.weather.R.color.sky_control_color_dn_alpha5, com.solmevia.weather.R.color.sky_text_color_dn_primary, com.solmevia.weather.R.color.sky_text_color_dn_primary, com.solmevia.weather.R.color.sky_control_color_dn_alpha3);
        this.putColorSet(6, com.solmevia.weather.R.color.sky_control_color_dn_alpha5, com.solmevia.weather.R.color.sky_common_color_oncolor, com.solmevia.weather.R.color.sky_common_color_dn_finish, com.solmevia.weather.R.color.sky_control_color_dn_alpha5);
        // The text size is rounded by getDimensionPixelSize, while dimenToPixels truncates every
        // other size.
        int textSize = this.resources.getDimensionPixelSize(com.solmevia.weather.R.dimen.solmevia_textbutton_text_size_small);
        int minWidth = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_min_width_small);
        int minHeight = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_min_height_small);
        int paddingStart = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding_start_small);
        int paddingEnd = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding_end_small);
        int paddingTop = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding_top_small);
        int paddingBottom = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding_bottom_small);
        int marginStart = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        int marginEnd = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        int marginTop = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        int marginBottom = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        // Size style 0 uses the small dimens and limits text length by default; style 1 does not.
        this.sizeStyles.put(0, new ButtonSizeStyle(textSize, true, minWidth, minHeight, paddingStart, paddingEnd, paddingTop, paddingBottom));
        textSize = this.resources.getDimensionPixelSize(com.solmevia.weather.R.dimen.solmevia_textbutton_text_size);
        minWidth = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_min_width);
        minHeight = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_min_height);
        paddingStart = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding);
        paddingEnd = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding);
        paddingTop = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding);
        paddingBottom = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_padding);
        marginStart = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        marginEnd = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        marginTop = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        marginBottom = this.dimenToPixels(com.solmevia.weather.R.dimen.solmevia_textbutton_margin);
        this.sizeStyles.put(1, new ButtonSizeStyle(textSize, false, minWidth, minHeight, paddingStart, paddingEnd, paddingTop, paddingBottom));
        TypedArray a = this.context.obtainStyledAttributes(this.attrs, com.google.gson.internal.Styleables.SKY_TEXT_BUTTON, this.defStyleAttr, com.solmevia.weather.R.style.SkyTextButtonNormal);
        try {
            // sizeType must be read before readAttributes, because the fallback values there come
            // from sizeStyles[sizeType]. Only keys 0 and 1 exist, so any other value leaves that
            // lookup null.
            this.sizeType = a.getInt(20, 1);
            // buttonType is taken as read, without the colorSets check that setButtonType makes.
            // An unregistered value only leaves applyColors doing nothing.
            this.buttonType = a.getInt(21, 3);
        } finally {
            a.recycle();
        }

        // readAttributes has to run before applyLayout, which pushes the fields that
        // readAttributes fills onto the view.
        this.readAttributes();
        this.applyLayout();
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only runs after setSizeType has been called, because that is the only place autoWidth is
        // set to true.
        if (!this.autoWidth) {
            return;
        }
        ViewGroup.LayoutParams layoutParams;
        int contentWidth;
        int i;
        if (this.sizeType == 0) {
            layoutParams = this.getLayoutParams();
            CharSequence text = this.getText();
            if (text.length() > 4) {
                // Small buttons with more than four characters get a fixed width, whatever the
                // text measures.
                contentWidth = this.minWidth + this.paddingStart + this.paddingEnd;
                i = this.loadingDrawable.getMinimumWidth();
                // With minWidth 120, paddings of 16 + 16 and an icon of 30, this gives 182px.
                layoutParams.width = contentWidth + i;
            } else {
                // getDesiredWidth measures the text unwrapped with the view's paint; the int cast
                // drops the fraction.
                contentWidth = (int) Layout.getDesiredWidth(text, this.getPaint()) + this.paddingStart + this.paddingEnd;
                i = this.loadingDrawable.getMinimumWidth();
                // The icon width is always reserved, even with loading off. With text 80, paddings
                // 16 + 16 and icon 30 the sum is 142, which beats a minWidth of 120.
                layoutParams.width = Math.max(contentWidth + i, this.minWidth);
            }
            // setLayoutParams requests a new layout with the changed width.
            this.setLayoutParams(layoutParams);
        } else {
            // Size type 1 uses the same formula as short small text, with no character limit.
            layoutParams = this.getLayoutParams();
            contentWidth = (int) Layout.getDesiredWidth(this.getText(), this.getPaint()) + this.paddingStart + this.paddingEnd;
            i = this.loadingDrawable.getMinimumWidth();
            layoutParams.width = Math.max(contentWidth + i, this.minWidth);
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.buttonType == 6) {
            // This first pass draws the whole text in the current text colour. applyColors or the
            // previous frame left that colour at the secondary colour.
            super.onDraw(canvas);
            // The fill grows from the left: progress 40 on a 300px wide button gives a right edge
            // of 120.
            this.textBounds.right = (float) progress / 100f * (float) this.getMeasuredWidth();
            int saveId;
            // Without a type 6 colour set, only the plain first pass is drawn.
            ButtonColorSet colorSet = this.colorSets.get(6);
            if (colorSet != null) {
                // Inside this layer the bitmap fill and the primary-colored text only show up to
                // the progress edge. The color is then switched back to secondary, so the first
                // super.onDraw of the next frame paints the unfilled part in that color.
                saveId = canvas.saveLayer(this.textBounds, null);
                if (this.loadingBitmap != null) {
                    canvas.drawBitmap(this.loadingBitmap, 0.0F, 0.0F, null);
                }
                this.setCustomTextColor(this.context.getColor(colorSet.primaryTextColor));
                super.onDraw(canvas);
                this.setCustomTextColor(this.context.getColor(colorSet.secondaryTextColor));
                canvas.restoreToCount(saveId);
            }
        } else if (this.loadingEnabled) {
            float startPadding;
            if (this.sizeType == 0) {
                // Small buttons draw no text here; the icon starts at half the width.
                startPadding = (float) (this.getWidth() / 2);
            } else {
                String text = this.getText().toString();
                Paint paint = this.getPaint();
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                int maxTextWidth = this.getWidth() - this.paddingStart - this.paddingEnd;
                float measureTextWidth = paint.measureText(text);
                // At 2px per dp, canvasPadding is 22dp, or 44px. On a 300px button with paddings
                // of 16 + 16, maxWidth is then 300 - 32 - 44 = 224px.
                float canvasPadding = Dimens.DpConverter.toPixels((float) (this.iconSpacing + this.iconPadding));
                float maxWidth = (float)maxTextWidth - canvasPadding;
                float textY;
                // If the text does not fit beside the icon it is ellipsized to maxWidth and drawn
                // starting at paddingStart + paddingEnd + 16dp. iconSpacing / 2 is integer
                // division, so 12 / 2 + 10 = 16dp.
                if (measureTextWidth > maxWidth) {
                    startPadding = (float) (this.paddingStart + this.paddingEnd);
                    // The text starts 16dp after paddingStart + paddingEnd, so the icon position
                    // computed below lands exactly at paddingStart + paddingEnd.
                    canvasPadding = Dimens.DpConverter.toPixels(this.iconSpacing / 2 + this.iconPadding) + startPadding;
                    text = TextUtils.ellipsize(text, this.getPaint(), maxWidth, TextUtils.TruncateAt.END).toString();
                } else {
                    // A fitting text is centred and then shifted right by (12 + 10) / 2 = 11dp. On
                    // a 300px button with 100px of text it starts at 100px plus 11dp.
                    measureTextWidth = (float) (this.getWidth()) - paint.measureText(text);
                    maxTextWidth = this.iconSpacing + this.iconPadding;
                    maxTextWidth /= 2;
                    startPadding = measureTextWidth / (float)2;
                    float dpChange = Dimens.DpConverter.toPixels((float)(maxTextWidth));
                    canvasPadding = dpChange + startPadding;
                }
                // baseline that centres the text vertically
                textY = (float) ((this.getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top);
                // With height 100, top -30 and bottom 8, the baseline is (100 - 8 - 30) / 2 + 30 =
                // 61.
                canvas.drawText(text, canvasPadding, textY, paint);
                // the loading icon sits to the left of the text
                startPadding = canvasPadding - Dimens.DpConverter.toPixels(this.iconSpacing / 2 + this.iconPadding);
            }
            float loadingDrawableX = startPadding;
            int loadingDrawableY = (int) (this.getHeight() / 2 );
            canvas.save();
            canvas.translate(loadingDrawableX, (float) loadingDrawableY);
            // The icon is scaled to 80% around the translated point, then centred on it.
            canvas.scale(0.8F,0.8F);
            canvas.translate(-this.loadingDrawable.getBounds().exactCenterX(), -this.loadingDrawable.getBounds().exactCenterY());
            this.loadingDrawable.draw(canvas);
            canvas.restore();
            // A zero-width layer clips everything super.onDraw paints, so the framework text is
            // not drawn over the text drawn by hand above.
            this.textBounds.right = 0.0F;
            int saveId = canvas.saveLayer(this.textBounds, null);
            ButtonColorSet colorSet = this.colorSets.get(this.buttonType);
            if (colorSet != null) {
                // customColor overrides the set's primary colour for this hidden pass, matching
                // what applyColors picks.
                this.setCustomTextColor(this.customColor != 0 ? this.customColor : this.context.getColor(colorSet.primaryTextColor));
                super.onDraw(canvas);
                // After the hidden pass, the text colour is set to the set's background colour
                // without the button alpha. The next loading frame sets it again before drawing.
                this.setTextColor(this.context.getColor(colorSet.backgroundColor));
                canvas.restoreToCount(saveId);
            }
        } else {
            super.onDraw(canvas);
            // Colors are reapplied after every plain draw, replacing any text color left over from
            // the branches above.
            this.applyColors();
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized bitmap cannot be created, so sizes of 0 or less are skipped.
        if (this.getMeasuredWidth() <= 0 || this.getMeasuredHeight() <= 0) {
            return;
        }
        // Resetting to full size undoes the narrowed right edge that onDraw leaves behind.
        this.textBounds.set(0.0F, 0.0F, (float) this.getMeasuredWidth(), (float) this.getMeasuredHeight());
        // The fill bitmap is only rebuilt when the measured size changes.
        if (this.loadingBitmap != null && this.loadingBitmap.getWidth() == this.getMeasuredWidth() && this.loadingBitmap.getHeight() == this.getMeasuredHeight()) {
            return;
        }

        this.loadingBitmap = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        ButtonColorSet colorSet = this.colorSets.get(6);
        if (colorSet != null) {
            // The bitmap is filled with type 6's secondary text color. If that set is missing, the
            // bitmap stays transparent.
            Drawable colorDrawable = new ColorDrawable(this.context.getColor(colorSet.secondaryTextColor));
            Canvas canvas = new Canvas(this.loadingBitmap);
            colorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            colorDrawable.draw(canvas);
        }
    }

    @Override
    public void setClickable(boolean newClickable) {
        super.setClickable(newClickable);
        // Clickability shares the enabled flag, so making the button unclickable dims it the same
        // way as disabling it; making it clickable leaves a disabled button dimmed.
        this.enabled = newClickable && this.isEnabled();
        this.updateAlpha();
    }

    @Override
    public void setEnabled(boolean newEnabled) {
        super.setEnabled(newEnabled);
        // This overwrites the value that setClickable combined, so setClickable(false) followed by
        // setEnabled(true) shows the button undimmed.
        this.enabled = newEnabled;
        this.updateAlpha();
    }

    public void setButtonType(int buttonType) {
        // An unchanged type returns before any redraw, and an unknown type throws before any state
        // changes.
        if (this.buttonType == buttonType) {
            return;
        }
        if (this.colorSets.get(buttonType) == null) {
            throw new IllegalArgumentException("buttonType must be ButtonType");
        } else {
            this.buttonType = buttonType;
            this.updateAlpha();
            // Only alpha and colours are refreshed; sizes stay as applyLayout last set them.
            this.applyColors();
            // invalidate may only be called on the main thread; other threads must use
            // postInvalidate.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                this.invalidate();
            } else {
                this.postInvalidate();
            }
        }
    }

    public void setTextLengthLimit(boolean textLengthLimit) {
        if (this.limitTextLength == textLengthLimit) {
            return;
        }
        this.limitTextLength = textLengthLimit;
        // applyLayout also reapplies clickability and colours, not just the ems limit. The limit
        // itself only matters for size type 0.
        this.applyLayout();
    }

    public void setProgress(float progress) {
        // Progress only applies to type 6. Values from 0 to 100 inclusive are accepted; anything
        // outside throws.
        if (this.buttonType != 6) {
            throw new IllegalStateException("mButtonType must be TYPE_LOADING");
        } else if (!(progress > 100.0F || progress < 0.0F)) {
            this.progress = progress;
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                this.invalidate();
            } else {
                this.postInvalidate();
            }
        } else {
            throw new IllegalArgumentException("progress must in PROGRESS_MIN and PROGRESS_MAX");
        }
    }

    /**
     * A null argument throws when it is unboxed. The running animation is stopped before the
     * drawable is swapped.
     */
    public void setLoadingIconEnable(Boolean LoadingEnabled) {
        this.loadingEnabled = LoadingEnabled;
        if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
        // When disabled, no drawable is attached, so the icon leaves the compound start slot.
        LoadingDrawable drawable = LoadingEnabled ? this.loadingDrawable : null;
        // setCompoundDrawables keeps the drawable's own bounds, which readAttributes set to 0,0
        // and the minimum size.
        this.setCompoundDrawables(drawable, null, null, null);
        if (drawable != null) {
            // The drawable is handed to a runnable posted to the view's message queue, so it runs
            // after this call returns.
            this.post(new androidx.core.location.AnimatableStarter(drawable, 4));
        }

    }

    public void setSizeType(int sizeType) {
        // Every call enables auto width for the next attach, even when the size type is unchanged.
        this.autoWidth = true;
        if (this.sizeType == sizeType) {
            return;
        }
        // The new value is not checked; a size type other than 0 or 1 leaves readAttributes
        // without a preset.
        this.sizeType = sizeType;

        // Fallbacks depend on sizeType, so attributes are read again before the layout is applied.
        // That builds a new loading icon: the shown one is stopped and the new one shown instead.
        if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
        this.readAttributes();
        this.applyLayout();
        if (this.loadingEnabled) {
            this.setLoadingIconEnable(true);
        }
    }

    private void setCustomTextColor(int textColor) {
        // The button's own alpha replaces the alpha of any color passed in, so one fade value
        // applies to every text color.
        this.setTextColor(ColorUtils.setAlphaComponent(textColor, this.alpha));
    }

    public final void putColorSet(int buttonType, int... colorSet) {
        Integer iInteger = buttonType;
        // A second call for the same type replaces the earlier set.
        ButtonColorSet buttonColorSet = new ButtonColorSet(colorSet);
        this.colorSets.put(iInteger, buttonColorSet);
    }

    public final int dimenToPixels(int dimen) {
        // getDimension returns a float in pixels and the cast truncates it, so 10.5px becomes 10
        // where getDimensionPixelSize would round to 11.
        return (int) this.resources.getDimension(dimen);
    }

    public final void readAttributes() {
        TypedArray a = this.context.obtainStyledAttributes(this.attrs, com.google.gson.internal.Styleables.SKY_TEXT_BUTTON, this.defStyleAttr, com.solmevia.weather.R.style.SkyTextButtonNormal);
        try {
            // Attributes are read by index from the SKY_TEXT_BUTTON array, with the same default
            // style as the constructor.
            this.allCaps = a.getBoolean(13, false);
            this.gravity = a.getInt(2, 17);
            // A color of 0 means no custom color, so fully transparent black cannot be chosen as a
            // custom text color.
            this.customColor = a.getColor(1, 0);
            this.background = a.getDrawable(3);
            this.radius = a.getDimension(19, 0.0F);
            this.clickable = a.getBoolean(6, true);
            // This must be non-null, because every size fallback below reads from it.
            ButtonSizeStyle sizeStyle = this.sizeStyles.get(this.sizeType);
            this.textSize = (float) a.getDimensionPixelSize(0, sizeStyle.textSize);
            this.limitTextLength = a.getBoolean(23, sizeStyle.limitTextLength);
            // getLayoutDimension returns the preset value when the attribute is absent.
            this.minWidth = a.getLayoutDimension(11, sizeStyle.minWidth);
            this.minHeight = a.getLayoutDimension(12, sizeStyle.minHeight);
            this.paddingStart = a.getLayoutDimension(15, sizeStyle.paddingStart);
            this.paddingEnd = a.getLayoutDimension(16, sizeStyle.paddingEnd);
            this.paddingTop = a.getLayoutDimension(4, sizeStyle.paddingTop);
            this.paddingBottom = a.getLayoutDimension(5, sizeStyle.paddingBottom);
            // Each call replaces the loading drawable with a fresh one.
            this.loadingDrawable = new LoadingDrawable(this.context);
            float density = this.loadingDrawable.resources.getDisplayMetrics().density;
            float strokeWidth = 2.5F * density;
            this.loadingDrawable.state.strokeWidth = strokeWidth;
            this.loadingDrawable.state.paint.setStrokeWidth(strokeWidth);
            // At density 2 this gives a radius of 15px and an arrow of 20 by 10px. With the 2dp
            // stroke below, the intrinsic size is 2 * (15 + 4) = 38px.
            this.loadingDrawable.state.indicatorRadius = 7.5F * density;
            this.loadingDrawable.state.currentIndex = 0;
            this.loadingDrawable.state.currentColor = this.loadingDrawable.state.colors[this.loadingDrawable.state.currentIndex];
            this.loadingDrawable.state.arrowWidth = (int) (10.0F * density);
            this.loadingDrawable.state.arrowHeight = (int) (5.0F * density);
            this.loadingDrawable.invalidateSelf();
            // The stroke width ends at 2dp; it replaces the 2.5dp value set above.
            float loadingStrokeWidth = Dimens.DpConverter.toPixels(2.0F);
            this.loadingDrawable.state.strokeWidth = loadingStrokeWidth;
            this.loadingDrawable.state.paint.setStrokeWidth(loadingStrokeWidth);
            this.loadingDrawable.invalidateSelf();
            // Bounds start at 0,0 and use the minimum size; onDraw shifts the icon back by half of
            // it to centre it on the point it translates to.
            this.loadingDrawable.setBounds(0, 0, this.loadingDrawable.getMinimumWidth(), this.loadingDrawable.getMinimumHeight());
            this.iconSpacing = 12;
        } finally {
            a.recycle();
        }
    }

    public final void applyColors() {
        ButtonColorSet colorSet = this.colorSets.get(this.buttonType);
        if (colorSet != null) {
            // A nonzero customColor wins over the set for every type.
            int textColor = this.customColor;
            if (textColor == 0) {
                // Type 6 uses its secondary color as the resting text color; the primary color
                // only shows inside the progress fill.
                if (this.buttonType == 6) {
                    textColor = this.context.getColor(colorSet.secondaryTextColor);
                } else {
                    textColor = this.context.getColor(colorSet.primaryTextColor);
                }
            }

            this.setCustomTextColor(textColor);
            // A background drawable from attributes takes precedence over the color set's
            // background.
            if (this.background == null) {
                this.setBackgroundColor(this.context.getColor(colorSet.backgroundColor));
            }

            if (this.loadingDrawable != null) {
                // The icon is tinted with the same text color.
                this.loadingDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

                this.loadingDrawable.state.fillColor = this.context.getColor(colorSet.loadingColor);
                this.loadingDrawable.invalidateSelf();
            }

        }
    }

    public final void updateAlpha() {
        // Types 1, 2 and 5 fade only the text, using alpha 76, which is about 30% of 255. Every
        // other type fades the whole view to 0.3.
        if (this.buttonType != 1 && this.buttonType != 2 && this.buttonType != 5) {
            this.alpha = 255;
            // For example, a disabled type 3 button keeps full text alpha and draws the whole view
            // at 0.3.
            this.setAlpha(this.enabled ? 1.0F : 0.3F);
        } else {
            this.alpha = this.enabled ? 255 : 76;
            this.setAlpha(1.0F);
        }

    }

    public final void applyLayout() {
        this.setMinWidth(this.minWidth);
        this.setMinHeight(this.minHeight);
        this.setPadding(this.paddingStart, this.paddingTop, this.paddingEnd, this.paddingBottom);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textSize is applied as pixels.
        this.setTextSize(0, this.textSize);
        this.setAllCaps(this.allCaps);
        this.setGravity(this.gravity);
        this.setMaxLines(1);
        if (this.sizeType == 0 && this.limitTextLength) {
            // Small buttons with a length limit are cut to 5 ems and end in an ellipsis.
            this.setMaxEms(5);
            this.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            CharSequence text = this.getText();
            int i = 0;
            if (text != null) {
                i = text.length();
            } else {
                i = 10;// default size has no text, so set a value by default to display normal
            }
            // With 4 characters at textSize 42px the limit is 168 ems. Empty text gives 0, which
            // is raised to 10.
            this.setMaxEms(Math.max(i * (int) this.textSize, 10));
            this.setEllipsize(TextUtils.TruncateAt.END);
        }

        this.setRadius(this.radius);
        // setClickable runs before applyColors because it recomputes enabled and alpha, which
        // setCustomTextColor then uses. Each run also resets clickability to the attribute value.
        this.setClickable(this.clickable);// is clickable
        this.applyColors();
    }
}
