/*
 * Draws a vertical column of letters, A to Z then #, and turns touches on it into a selected
 * letter. Each letter gets a row as tall as the text line plus barTextSpace. onMeasure, onDraw and
 * onTouchEvent all use that one row height, offset by top padding and indexBarMarginTop, so a
 * touch at a given y selects the letter drawn there. Colours, text size and the focus background
 * reach drawing through the two Paints and the focus fields, which applyBarStyle refreshes; most
 * setters store a value and then call it. Each time the touched row changes, the bar redraws the
 * highlight and calls every OnSelectListener with the letter and its value from sectionPositions.
 */
package com.solmevia.skydesign.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sectionindex.SectionPositions;

public class IndexBar extends View {
    /**
     * Fields feeding the Paints or the focus background (colours, text size, the barFocusTextBg
     * drawable and its size) reach drawing only through applyBarStyle, so assigning them directly
     * shows nothing until it runs.
     */
    public int barTextColor;
    public int barFocusTextColor;
    public float barTextSize;
    public float barTextSpace;
    public float barWidth;
    public float barFocusTextBgWidth;
    public float barFocusTextBgHeight;
    /**
     * Extra pixels above the first letter, added after top padding in measuring, drawing and touch
     * mapping alike.
     */
    public int indexBarMarginTop;
    public Drawable barBg;
    public Drawable barFocusTextBg;
    /**
     * The drawable actually drawn behind the selected letter; applyBarStyle overwrites it and its
     * size from the barFocusTextBg fields.
     */
    public Drawable focusTextBg;
    public float focusTextBgWidth;
    public float focusTextBgHeight;
    /**
     * Index into indexList of the highlighted letter; any value outside the list highlights
     * nothing, since onDraw only compares it with each row index.
     */
    public int selectedLetterPosition;

    /** Letters shown from top to bottom. */
    private final List<String> indexList = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private final SectionPositions sectionPositions = new SectionPositions();
    private final List<OnSelectListener> selectListeners = new ArrayList<>();
    /**
     * Draws unselected letters; focusTextPaint draws the selected one at the same size but in
     * barFocusTextColor.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View.OnTouchListener indexBarTouchListener;

    public interface OnSelectListener {
        /**
         * A letter was touched; sectionPosition is its section's list position from
         * getSectionPositionByLetterPosition, or -1.
         */
        void onSelect(int letterPosition, String letter, int sectionPosition);
    }

    /**
     * Sets defaults: grey 11sp letters with 2dp between rows in a 20dp bar, and a 16dp blue oval
     * behind the selected letter. applyBarStyle then pushes these values into the Paints. No
     * custom attributes are read from the AttributeSet here.
     */
    public IndexBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.barTextColor = 0xFF666666;
        this.barFocusTextColor = Color.WHITE;
        // Scaled-pixel units, so the letter size follows the user's font scale as well as screen
        // density.
        this.barTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics());
        this.barTextSpace = dp(2f);
        this.barWidth = dp(20f);
        GradientDrawable focusBg = new GradientDrawable();
        focusBg.setShape(GradientDrawable.OVAL);
        focusBg.setColor(0xFF3482FF);
        this.barFocusTextBg = focusBg;
        this.barFocusTextBgWidth = dp(16f);
        this.barFocusTextBgHeight = dp(16f);
        // Nothing is highlighted until a letter is touched or set.
        this.selectedLetterPosition = -1;
        // Centre alignment makes the x passed to drawText the middle of each letter, which onDraw
        // sets to the view's horizontal centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
        focusTextPaint.setTextAlign(Paint.Align.CENTER);
        applyBarStyle();
    }

    /**
     * Converts density-independent pixels to pixels for this display.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Height of one letter row: the text line plus the space below it. */
    private float rowHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // With ascent -30, descent 8 and a 4 px space, a row is 42 px, so the 27 letters need 1134
        // px.
        return (metrics.descent - metrics.ascent) + this.barTextSpace;
    }

    // Applies the bar background and copies the bar's focus text background settings to the focus text.
    public final void applyBarStyle() {
        setBackground(this.barBg);
        Drawable drawable = this.barFocusTextBg;
        float width = this.barFocusTextBgWidth;
        float height = this.barFocusTextBgHeight;
        // The focus text fields are overwritten from the bar focus text fields; setFocusTextBg,
        // setFocusTextBgWidth and setFocusTextBgHeight set both, so their values stay.
        this.focusTextBg = drawable;
        this.focusTextBgWidth = width;
        this.focusTextBgHeight = height;
        textPaint.setColor(this.barTextColor);
        textPaint.setTextSize(this.barTextSize);
        focusTextPaint.setColor(this.barFocusTextColor);
        focusTextPaint.setTextSize(this.barTextSize);
        // Size or spacing may have changed, so layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    /**
     * Null is ignored; duplicates are kept, so a listener added twice is called twice per
     * selection.
     */
    public void addOnSelectListener(OnSelectListener onSelectListener) {
        if (onSelectListener != null) {
            selectListeners.add(onSelectListener);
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
        // Returns the list itself, not a copy, so the bar draws, measures and hit-tests against
        // whatever it holds.
        return indexList;
    }

    /** The letter-to-section map the listeners' section positions come from; callers fill it. */
    public SectionPositions getSectionPositionByLetterPosition() {
        return sectionPositions;
    }

    public int getSelectedLetterPosition() {
        return this.selectedLetterPosition;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float centerX = getWidth() / 2f;
        float top = getPaddingTop() + this.indexBarMarginTop;
        for (int i = 0; i < indexList.size(); i++) {
            // Letters sit centred in their row; the space goes below the text.
            float centerY = top + i * row + (row - this.barTextSpace) / 2f;
            // Moves from the row's visual centre to the text baseline. With ascent -30, descent 8
            // and a 4 px space (row 42), row 0 has centreY 19 and baseline 19 + 11 = 30, so the
            // glyphs span 0 to 38.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            if (i == this.selectedLetterPosition) {
                if (this.focusTextBg != null) {
                    // The background is centred on the letter at its own size, so a background
                    // taller than a row overlaps neighbouring rows.
                    int halfW = (int) (this.focusTextBgWidth / 2f);
                    int halfH = (int) (this.focusTextBgHeight / 2f);
                    this.focusTextBg.setBounds((int) centerX - halfW, (int) centerY - halfH, (int) centerX + halfW, (int) centerY + halfH);
                    this.focusTextBg.draw(canvas);
                }
                canvas.drawText(indexList.get(i), centerX, baseline, focusTextPaint);
            } else {
                canvas.drawText(indexList.get(i), centerX, baseline, textPaint);
            }
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // The external touch listener is asked first; if it returns true nothing below runs,
        // including the UP and CANCEL handling.
        if (indexBarTouchListener != null && indexBarTouchListener.onTouch(this, event)) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // y is measured from the top of the first row, the same origin onDraw uses.
            float y = event.getY() - getPaddingTop() - this.indexBarMarginTop;
            int position = (int) Math.floor(y / rowHeight());
            // With 42 px rows, y = 100 gives row 2 (C). Touches above or below the letters clamp
            // to the first or last row, so dragging past an end keeps A or # selected.
            position = Math.max(0, Math.min(indexList.size() - 1, position));
            // Listeners fire only when the row changes, so a drag that stays inside one letter
            // calls them once.
            if (position != this.selectedLetterPosition) {
                setSelectedLetterPosition(position);
                // Iterates over a copy, so a listener can add listeners during the callback
                // without breaking the loop.
                for (OnSelectListener listener : new ArrayList<>(selectListeners)) {
                    listener.onSelect(position, indexList.get(position), sectionPositions.get(position));
                }
            }
            // DOWN and MOVE are always consumed, so the bar keeps receiving the rest of the
            // gesture.
            return true;
        }
        // UP and CANCEL are consumed but leave the selection in place; other actions return false.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0f;
        for (String letter : indexList) {
            textWidth = Math.max(textWidth, textPaint.measureText(letter));
        }
        // The width fits the largest of barWidth, the widest letter and focusTextBgWidth; for
        // example, the 20dp bar width wins over a 16dp background unless a letter is wider.
        float contentWidth = Math.max(this.barWidth, Math.max(textWidth, this.focusTextBgWidth));
        int width = (int) Math.ceil(contentWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(rowHeight() * indexList.size()) + this.indexBarMarginTop
                + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec from the parent replace these sizes and an AT_MOST spec
        // cap them.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setBarBg(Drawable drawable) {
        this.barBg = drawable;
        applyBarStyle();
    }

    public void setBarFocusTextBg(Drawable drawable) {
        this.barFocusTextBg = drawable;
        applyBarStyle();
    }

    public void setBarFocusTextBgHeight(float height) {
        this.barFocusTextBgHeight = height;
        applyBarStyle();
    }

    public void setBarFocusTextBgWidth(float width) {
        this.barFocusTextBgWidth = width;
        applyBarStyle();
    }

    public void setBarFocusTextColor(int color) {
        this.barFocusTextColor = color;
        applyBarStyle();
    }

    public void setBarTextColor(int color) {
        this.barTextColor = color;
        applyBarStyle();
    }

    public void setBarTextSize(float size) {
        this.barTextSize = size;
        applyBarStyle();
    }

    public void setBarTextSpace(float space) {
        this.barTextSpace = space;
        applyBarStyle();
    }

    public void setBarWidth(float width) {
        // Only stores the value, without calling applyBarStyle; onMeasure reads it at the next
        // measure.
        this.barWidth = width;
    }

    public void setFocusTextBg(Drawable drawable) {
        this.barFocusTextBg = this.focusTextBg = drawable;
        applyBarStyle();
    }

    public void setFocusTextBgHeight(float height) {
        this.barFocusTextBgHeight = this.focusTextBgHeight = height;
        applyBarStyle();
    }

    public void setFocusTextBgWidth(float width) {
        this.barFocusTextBgWidth = this.focusTextBgWidth = width;
        applyBarStyle();
    }

    public void setIndexBarMarginTop(int marginTop) {
        // Only stores the value; it is used at the next measure, draw and touch.
        this.indexBarMarginTop = marginTop;
    }

    /** Sees every touch first; returning true from it keeps the bar from selecting. */
    public void setOnIndexBarTouchListener(View.OnTouchListener onTouchListener) {
        this.indexBarTouchListener = onTouchListener;
    }

    public void setSelectedLetterPosition(int position) {
        // Highlights a row without calling listeners and without a range check; -1 clears the
        // highlight.
        this.selectedLetterPosition = position;
        invalidate();
    }
}
