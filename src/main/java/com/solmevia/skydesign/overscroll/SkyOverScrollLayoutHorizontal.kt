/*
 * Turns the over-scroll layout into a horizontal one by rotating the whole layout by -90 degrees
 * and laying its first child out rotated back by 90 degrees. Measurement is done with the width
 * and height specs swapped. Layout then runs in two passes: an outer call moves this view with
 * super.layout, and that call re-enters onLayout, where the child is measured and placed in
 * swapped dimensions. The init block installs one OverScrollChecker as both the over-scroll
 * callback and the target's checker.
 */
package com.solmevia.skydesign.overscroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solmevia.weather.R

open class SkyOverScrollLayoutHorizontal(
    context: Context, attrs: AttributeSet?
) : SkyOverScrollLayout(context, attrs, 0) {

    /**
     * Set during the outer super.layout call, so the nested onLayout it triggers takes the
     * child-layout branch instead of recursing forever.
     */
    private var isLayouting = false

    private var orientation = 0

    override fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }
    init {
        val checker = OverScrollChecker()
        overScrollCallback = checker
        overScrollTarget?.setOverScrollChecker(checker)
    }

    override fun getOrientation(): Int {
        return orientation
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reapplied on every attach, together with the horizontal orientation, so a detach and
        // reattach ends in the same state.
        rotation = -90f
        setOrientation(RecyclerView.HORIZONTAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The specs are passed swapped, so the measured box is the rotated one and the -90 degree
        // rotation shows it in the parent's original shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
    }

    // The layout is rotated by -90 degrees: it is first re-laid out with swapped
    // width and height, then its first child is rotated back by 90 degrees.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var h = bottom - top
        var w = right - left
        // With a 300 wide, 500 tall box, offset is 100, so the view is shifted right and up by 100
        // while keeping its size.
        val offset = (h - w) / 2
        if (!isLayouting) {
            isLayouting = true
            super.layout(left + offset, top - offset, left + offset + w, top - offset + h)
            isLayouting = false
        } else {
            val child: View? = getChildAt(0)
            if (child != null && child.visibility != View.GONE) {
                // Inside the nested pass the child gets swapped sizes: h comes from this view's
                // width and w from its height, each minus the padding across that axis.
                h = w - (paddingTop + paddingBottom)
                w = bottom - top - (paddingRight + paddingLeft)
                var widthRemaining: Int
                var heightRemaining: Int
                val lp = child.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    val marginLayoutParams = lp
                    h -= marginLayoutParams.topMargin + marginLayoutParams.bottomMargin
                    w -= marginLayoutParams.rightMargin + marginLayoutParams.leftMargin
                    widthRemaining = paddingBottom + marginLayoutParams.bottomMargin
                    heightRemaining = paddingLeft + marginLayoutParams.leftMargin
                } else {
                    heightRemaining = paddingLeft
                    widthRemaining = paddingBottom
                }
                // Centres the child so that rotating it around its centre fills the box. For a
                // 300x500 box with no padding, h=300 and w=500, giving child bounds
                // (-100,100)-(400,400), which are centred at (150,250) like the parent.
                widthRemaining += (h - w) / 2
                heightRemaining -= (h - w) / 2
                child.rotation = 90f
                child.setTag(R.id.srl_tag, "GONE")
                var childWidthMeasureSpec: Int
                var childHeightMeasureSpec: Int
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    w,
                    View.MeasureSpec.EXACTLY
                )
                childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    h,
                    View.MeasureSpec.EXACTLY
                )
                // Despite the variable names, the child is measured w wide and h tall, which
                // matches the bounds passed to layout.
                child.measure(childHeightMeasureSpec, childWidthMeasureSpec)
                child.layout(widthRemaining, heightRemaining, widthRemaining + w, heightRemaining + h)
            }
            super.onLayout(changed, left, top, right, bottom)
        }
        if (changed) {
            // The default over-scroll limit is half the laid-out height and is recomputed on every
            // changed layout, including each nested pass.
            defaultMaxOffset = height / 2f
        }
    }
}
