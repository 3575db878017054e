/*
 * A PopupWindow whose content is a vertical card: the main list, a 1dp line, then the function
 * list. Beyond choosing the animation it has no show logic. Callers fill the adapters and write
 * the rects and sizes into its fields before showing it. Registered as a layout listener on a
 * view, it closes at the first change in that view's bounds and then unregisters itself.
 */
package dropdown

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.solmevia.weather.R
import util.Dimens.DpConverter

/**
 * A drop-down list under an anchor view: a rounded card with the rows of [mAdapter] and, below a line,
 * the rows of [mFunctionAdapter]. The owner measures the rows and sizes the window in the fields here
 * before showing it; a change of the anchor's window layout closes it.
 */
open class SpinnerListPopup(context: Context) : PopupWindow(context), View.OnLayoutChangeListener {
    val mContext: Context = context
    /** The view the list opens under (a field: PopupWindow has a getAnchor of its own). */
    @JvmField
    var anchor: View? = null
    /**
     * An empty adapter, so mAdapter always has a count, even before a caller sets one.
     */
    var mDefaultAdapter: ListAdapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
    var mAdapter: ListAdapter = mDefaultAdapter
    var mFunctionAdapter: ListAdapter? = null

    /** Extra entries shown below the line; each takes one of the 10 rows. */
    val functionList: MutableList<SpinnerOption> = ArrayList()
    var clickListener: AdapterView.OnItemClickListener? = null

    /** Extra height, twice over, of a list cut to 10 rows, so the next row peeks out. */
    val padding: Int = DpConverter.dpToPx(8f)
    val dialogListView: ListView = ListView(context).apply { dividerHeight = 0 }
    /**
     * The same ListView as dialogListView under a second name.
     */
    val mListView: ListView = dialogListView
    val functionListView: ListView = ListView(context).apply { dividerHeight = 0 }
    val lineView: View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.sky_control_color_dn_alpha3))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpConverter.dpToPx(1f))
    }
    val contentContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.sky_bg_color_dn_base2))
            cornerRadius = context.resources.getDimension(R.dimen.sky_round_corner)
        }
        // The main list starts at height 0 and shows nothing until its layout height is set. The
        // function list below wraps its rows.
        addView(dialogListView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        addView(lineView)
        addView(functionListView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    var mDecorViewRect = Rect()
    var mAnchorRect = Rect()
    var mParentRectOnScreen = Rect()

    /** Whether [mHorizontalOffset] is measured from the screen's right edge (the window then ends there). */
    var mHorizontalOffsetFromRtlAnchor = false
    var mHorizontalOffset = 0
    var mListViewWidth = 0
    var mListViewHeight = 0
    var mItemViewHeight = 0
    /**
     * The width bounds are at least 120dp and at most the screen width less 16dp on each side,
     * read once from the display at construction.
     */
    var mMinWidth: Int = DpConverter.dpToPx(120f)
    var mMaxWidth: Int = context.resources.displayMetrics.widthPixels - 2 * DpConverter.dpToPx(16f)

    /** Window animation: [ANIMATION_DROP_DOWN] or a style resource; -1 is the platform default. */
    var mDefaultAnimationStyle = -1

    init {
        // Focusable, so the popup takes focus and key input such as Back while it is shown.
        isFocusable = true
        elevation = DpConverter.toPixels(8f)
        // A transparent window background, so only contentContainer's rounded card is visible.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** More rows than the 10 the window holds: the list then gets a fixed height and scrolls. */
    fun isHeightLimited(): Boolean = mAdapter.count + functionList.size > MAX_ROWS

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        // ANIMATION_DROP_DOWN is a marker here, not a resource id, so it is replaced with the
        // platform dialog animation. Any other value, -1 included, goes to animationStyle as it
        // is.
        animationStyle = if (mDefaultAnimationStyle == ANIMATION_DROP_DOWN) android.R.style.Animation_Dialog else mDefaultAnimationStyle
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Only a real change of bounds counts; a layout pass that leaves the view where it was
        // keeps the popup open.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            // Unregistering first means the listener fires at most once per registration, even if
            // dismissing triggers another layout.
            v.removeOnLayoutChangeListener(this)
            if (isShowing) dismiss()
        }
    }

    companion object {
        /**
         * The row cap that isHeightLimited counts the main and function rows against.
         */
        const val MAX_ROWS = 10
        const val ANIMATION_DROP_DOWN = 101
    }
}
