/*
 * Sizes a dialog's vertical body once, on its first measure. The superclass measures first; then
 * the measured heights of the title area, button panel and content layout fix the scroll view's
 * height so that everything fits within a dimension maximum less the top inset. The views are
 * looked up by id in onFinishInflate, which runs before any measure. The same pass sets the button
 * divider's visibility and margins, and for a RecyclerView first child attaches a decoration and a
 * scroll listener. The layout then measures again so the new heights take effect.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout
import com.solmevia.weather.R
import kotlin.math.min

internal class SkyDialogContainerLayout(
    context: Context,
    attr: AttributeSet?
) : SkyRoundCircleLinearLayout(context, attr) {

    /**
     * Resolved on first access, which happens inside onMeasure, so each dimension is read once per
     * instance.
     */
    private val maxHeightLazy = lazy {
        resources.getDimension(R.dimen.sky_alert_dialog_max_height).toInt()
    }

    private val maxHeight by maxHeightLazy

    private val topMarginGapLazy = lazy {
        resources.getDimension(R.dimen.sky_alert_dialog_background_inset_top).toInt()
    }

    private val topMarginGap by topMarginGapLazy

    /**
     * Height left for the scrolling area. For example, a maximum of 600 and an inset of 20 leave
     * 580.
     */
    private val maxScrollHeightLazy = lazy {
        maxHeight - topMarginGap
    }

    private val maxScrollHeight by maxScrollHeightLazy

    /**
     * Set in init and cleared by the first onMeasure, so the sizing runs once per instance; later
     * content changes do not resize the scroll view.
     */
    private var firstMeasure = false

    private var scrollView: NestedScrollView? = null

    private var contentLayout: LinearLayout? = null

    internal var titleDivider: View? = null

    internal var buttonDivider: View? = null

    private var buttonPanel: View? = null

    private var titleScrollView: View? = null

    private var pendingHeight: Int = 0

    init {
        orientation = VERTICAL
        firstMeasure = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleScrollView = findViewById(R.id.dialogTitleScrollView)
        buttonPanel = findViewById(R.id.buttonPanel)
        scrollView = findViewById(R.id.scrollView)
        contentLayout = findViewById(R.id.dialogContentLayout)
        titleDivider = findViewById(R.id.titleDivider)
        buttonDivider = findViewById(R.id.btnLayoutDivider)
        // Scroll changes in the content scroll view go to a DividerScrollChangeListener built with
        // this layout.
        scrollView?.setOnScrollChangeListener(
            DividerScrollChangeListener(this)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This first pass gives the children the measured heights read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The scroll area height is only computed on the first measure pass.
        if (!firstMeasure) {
            return
        } else {
            firstMeasure = false
        }
        val titleHeight = titleScrollView
            ?.measuredHeight ?: 0
        val buttonHeight = buttonPanel
            ?.measuredHeight ?: 0
        val scrollViewInitHeight = contentLayout
            ?.measuredHeight ?: 0
        val constHeight = titleHeight + buttonHeight
        // Example: 580 available, a 60 title and 100 buttons leave 420; content of 300 gives a
        // final height of 300, while content of 800 is capped at 420.
        val approximateScrollViewHeight = maxScrollHeight - constHeight
        var scrollViewFinalHeight = min(
            approximateScrollViewHeight,
            scrollViewInitHeight
        )
        // If the second content child is a linear RecyclerView with more items than laid-out
        // children, its rows overflow, so the scroll view takes the full available height and not
        // the content's measured height.
        val recycler = (contentLayout?.getChildAt(1) as? RecyclerView?)
        if (recycler != null &&
            recycler.layoutManager is LinearLayoutManager &&
            (recycler.adapter?.itemCount ?: 0) > (recycler.layoutManager!!.childCount)
        ) {
            scrollViewFinalHeight = approximateScrollViewHeight
        }
        // The button divider shows when there is a title or content with height, and is GONE when
        // both are zero.
        if (titleHeight != 0 || scrollViewInitHeight != 0) {
            buttonDivider?.visibility = View.VISIBLE
        } else {
            buttonDivider?.visibility = View.GONE
        }
        contentLayout?.apply {
            val contentMainView = getChildAt(0)
            // With a RecyclerView first, the divider's top margin is zeroed and a decoration and
            // scroll listener are added; the first-measure guard keeps them from being added
            // again.
            if (contentMainView is RecyclerView) {
                contentMainView.let {
                    val itemCount = it.adapter?.itemCount ?: 0
                    (buttonDivider?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = 0
                    }
                    it.addItemDecoration(DialogItemDecoration(it, itemCount))
                    it.addOnScrollListener(DialogScrollListener(this@SkyDialogContainerLayout))
                }
            } else {
                // Content shorter than the cap keeps its margins; only content that fills the cap
                // gets a zero divider top margin and extra bottom margin on its last child.
                if (scrollViewFinalHeight < approximateScrollViewHeight) {
                    return@apply
                }
                (buttonDivider?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = 0
                }
                if (childCount > 0) {
                    (getChildAt(
                        childCount - 1
                    ).layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.apply {
                            bottomMargin = resources.getDimension(
                                R.dimen.sky_dialog_button_panel_divider_margin_top
                            ).toInt()
                        }
                }
            }
        }
        scrollView?.apply {
            // Only the layout params change here; the second measure below applies the height.
            layoutParams?.height = scrollViewFinalHeight
        }
        // With no button panel, the divider stays INVISIBLE so it keeps its space, and its bottom
        // margin equals the top inset.
        if (buttonHeight == 0) {
            (buttonDivider?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                bottomMargin = topMarginGap
            }
            buttonDivider?.visibility = View.INVISIBLE
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val defaultState = 0
    }
}
