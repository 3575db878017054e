package com.solmevia.skydesign.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import sectionindex.SectionPositions;

/**
 * View that draws an index bar; its styling fields are public and also exposed through getters and
 * setters.
 */
public class IndexBar extends View {
    public int barTextColor;
    public int barFocusTextColor;
    public float barTextSize;
    public float barTextSpace;
    public float barWidth;
    public float barFocusTextBgWidth;
    public float barFocusTextBgHeight;
    public int indexBarMarginTop;
    public Drawable barBg;
    public Drawable barFocusTextBg;
    public Drawable focusTextBg;
    public float focusTextBgWidth;
    public float focusTextBgHeight;
    /**
     * Writing this field directly does not redraw; setSelectedLetterPosition stores the value and
     * invalidates.
     */
    public int selectedLetterPosition;

    public interface OnSelectListener {
    }

    public IndexBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Applies the bar background and copies the bar's focus text background settings to the focus text.
    public final void applyBarStyle() {
        // The bar background replaces the view background; a null barBg clears it.
        setBackground(this.barBg);
        Drawable drawable = this.barFocusTextBg;
        float width = this.barFocusTextBgWidth;
        float height = this.barFocusTextBgHeight;
        // The focus text fields are overwritten from the bar focus text fields, so a value given
        // to setFocusTextBg, setFocusTextBgWidth or setFocusTextBgHeight is replaced as soon as
        // this runs.
        this.focusTextBg = drawable;
        this.focusTextBgWidth = width;
        this.focusTextBgHeight = height;
        throw null;
    }

    public void addOnSelectListener(OnSelectListener onSelectListener) {
        // A null listener is ignored.
        if (onSelectListener != null) {
            throw null;
        }
    }

    public Drawable getBarBg() {
        return this.barBg;
    }

    public Drawable getBarFocusTextBg() {
        return this.barFocusTextBg;
    }

    public float getBarFocusTextBgHeight() {
        return this.barFocusTextBgHeight;
    }

    public float getBarFocusTextBgWidth() {
        return this.barFocusTextBgWidth;
    }

    public int getBarFocusTextColor() {
        return this.barFocusTextColor;
    }

    public int getBarTextColor() {
        return this.barTextColor;
    }

    public float getBarTextSize() {
        return this.barTextSize;
    }

    public float getBarTextSpace() {
        return this.barTextSpace;
    }

    public float getBarWidth() {
        return this.barWidth;
    }

    public Drawable getFocusTextBg() {
        return this.focusTextBg;
    }

    public float getFocusTextBgHeight() {
        return this.focusTextBgHeight;
    }

    public float getFocusTextBgWidth() {
        return this.focusTextBgWidth;
    }

    public int getIndexBarMarginTop() {
        return this.indexBarMarginTop;
    }

    public List<String> getIndexList() {
        return null;
    }

    public SectionPositions getSectionPositionByLetterPosition() {
        throw null;
    }

    public int getSelectedLetterPosition() {
        return this.selectedLetterPosition;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        throw null;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getSize(heightMeasureSpec);
        throw null;
    }

    /**
     * Each styling setter stores its value first, then calls applyBarStyle, so the style is
     * rebuilt from the updated fields.
     */
    public void setBarBg(Drawable drawable) {
        this.barBg = drawable;
        applyBarStyle();
        throw null;
    }

    public void setBarFocusTextBg(Drawable drawable) {
        this.barFocusTextBg = drawable;
        applyBarStyle();
        throw null;
    }

    public void setBarFocusTextBgHeight(float height) {
        this.barFocusTextBgHeight = height;
        applyBarStyle();
        throw null;
    }

    public void setBarFocusTextBgWidth(float width) {
        this.barFocusTextBgWidth = width;
        applyBarStyle();
        throw null;
    }

    public void setBarFocusTextColor(int color) {
        this.barFocusTextColor = color;
        applyBarStyle();
        throw null;
    }

    public void setBarTextColor(int color) {
        this.barTextColor = color;
        applyBarStyle();
        throw null;
    }

    public void setBarTextSize(float size) {
        this.barTextSize = size;
        applyBarStyle();
        throw null;
    }

    public void setBarTextSpace(float space) {
        this.barTextSpace = space;
        applyBarStyle();
        throw null;
    }

    /**
     * Unlike the other bar setters, this stores the width without calling applyBarStyle.
     */
    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public void setFocusTextBg(Drawable drawable) {
        this.focusTextBg = drawable;
        applyBarStyle();
        throw null;
    }

    public void setFocusTextBgHeight(float height) {
        this.focusTextBgHeight = height;
        applyBarStyle();
        throw null;
    }

    public void setFocusTextBgWidth(float width) {
        this.focusTextBgWidth = width;
        applyBarStyle();
        throw null;
    }

    /**
     * Stored without restyling or invalidating.
     */
    public void setIndexBarMarginTop(int marginTop) {
        this.indexBarMarginTop = marginTop;
    }

    public void setOnIndexBarTouchListener(View.OnTouchListener onTouchListener) {
    }

    /**
     * No range check: any int is stored as is.
     */
    public void setSelectedLetterPosition(int position) {
        this.selectedLetterPosition = position;
        // Schedules a redraw so the highlighted letter follows the new position.
        invalidate();
    }
}
