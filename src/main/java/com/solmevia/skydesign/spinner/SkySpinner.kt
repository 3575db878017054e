/*
 * A Spinner that shows its choices either in a Sky dialog list or in a custom drop-down popup,
 * chosen once from android:spinnerMode at construction. Every adapter passed to setAdapter is
 * wrapped in SpinnerAdapterWrapper, and that wrapper feeds both the dialog list and the popup's
 * list. performClick opens the chosen surface. In popup mode it first measures every row to size
 * the window, and a row click flows back through the wrapper to select the position, notify
 * itemClickListener and dismiss. setSelection keeps exactly one option checked in the two built-in
 * adapter types.
 */
package com.solmevia.skydesign.spinner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.database.DataSetObserver
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListAdapter
import android.widget.Spinner
import android.widget.SpinnerAdapter

import androidx.fragment.app.FragmentActivity

import com.google.gson.internal.Styleables
import com.solmevia.skydesign.dialog.SkyDialogButtonLayout
import com.solmevia.skydesign.dialog.SkyDialogConfig
import com.solmevia.skydesign.dialog.SkyDialogLayout
import com.solmevia.skydesign.dialog.SkyDialogListView
import com.solmevia.skydesign.dialog.SkyDialogBuilder
import com.solmevia.skydesign.dialog.SkyDialogManager
import com.solmevia.skydesign.dialog.SkyDialogFacade
import com.solmevia.skydesign.dialog.PositiveButtonClickListener
import com.solmevia.skydesign.dialog.NegativeButtonClickListener
import com.solmevia.skydesign.dialog.NeutralButtonClickListener
import com.solmevia.skydesign.dialog.ActivityDialogFacade
import com.solmevia.skydesign.dialog.FragmentDialogFacade
import com.solmevia.weather.R

import dropdown.SpinnerListPopup
import dropdown.SpinnerOption
import listener.ItemViewClickListener
import app.solmevia.widget.PlainSpinnerAdapter
import ui.spinner.CheckableSpinnerAdapter
import ui.spinner.ItemClickRegistrar
import ui.spinner.ItemLabel
import ui.spinner.SpinnerItemClickListener

import kotlin.math.max
import kotlin.math.min

open class SkySpinner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : Spinner(
    context,
    attributeSet,
    android.R.attr.spinnerStyle,
    0
){
    /**
     * When set, performClick shows this builder as given instead of building the default list
     * dialog.
     */
    private var dialogBuilder: SkyDialogBuilder? = null
    /**
     * Fixed in init: MODE_DIALOG selects the dialog path, and any other value selects the popup
     * path.
     */
    private val mode: Int
    /**
     * Created only when mode is not MODE_DIALOG, so it stays null in dialog mode.
     */
    private var popup: SpinnerPopup? = null
    /**
     * Replaced on each setAdapter call, and used as the adapter of both the dialog list and the
     * popup list.
     */
    private var wrapperAdapter: SpinnerAdapterWrapper? = null
    @JvmField
    var itemClickListener: AdapterView.OnItemClickListener? = null
    interface SpinnerItemSelectionCallback

    init {
        val a =
            context.obtainStyledAttributes(
                attributeSet,
                Styleables.SKY_SPINNER,
                android.R.attr.spinnerStyle,
                0
            )
        // android:spinnerMode selects the mode. The default of 1 is not MODE_DIALOG, so the popup is
        // used unless dialog mode is set.
        mode = a.getInt(R.styleable.SkySpinner_android_spinnerMode, 1)
        if(mode != MODE_DIALOG){
            // The popup is created before the entries adapter is set below, so setAdapter can
            // already hand it the wrapper.
            popup = SpinnerPopup(context)
        }
        var entries = a.getTextArray(R.styleable.SkySpinner_android_entries)
        if(entries == null){
            // Entries come from skySpinnerEntryName only when android:entries is absent.
            val entryName = context.obtainStyledAttributes(
                attributeSet, Styleables.SKY_SPINNER_ENTRIES,
                android.R.attr.spinnerStyle, 0
            )
            entries = entryName.getTextArray(R.styleable.SkySpinnerEntries_skySpinnerEntryName)
            entryName.recycle()
        }
        // Each entry becomes a row in order, with only the first marked checked; entries "A","B"
        // give rows A (checked) and B. Popup mode gets the checkable adapter and dialog mode the
        // plain one.
        entries?.run {
            val entriesList = arrayListOf<ItemLabel>()
            for(i in this.indices){
                entriesList.add(ItemLabel(SpinnerOption(this[i].toString(), i == 0)))
            }
            if(mode != MODE_DIALOG){
               adapter = CheckableSpinnerAdapter(context, entriesList)
            } else {
                adapter = PlainSpinnerAdapter(context, entriesList)
            }
        }

        a.recycle()
        // Clearing Spinner's private forwarding listener by reflection stops the framework's own
        // touch forwarding for its drop-down. Any exception, such as the field being absent, is
        // ignored so construction still completes.
        try {
            // clear the drop-down forwarding listener
            @SuppressLint("DiscouragedPrivateApi")
            val field = Spinner::class.java.getDeclaredField("mForwardingListener")
            field.isAccessible = true
            field.set(this, null)
        } catch (e: Exception) {
        }
        gravity = Gravity.RIGHT
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismissing here keeps the popup window from staying on screen once its anchor is
        // detached.
        if (mode != MODE_DIALOG && popup != null && popup?.isShowing == true) popup?.dismiss()
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }


    /**
     * Always returns true, whether the click opened a dialog, opened the popup, or did nothing
     * because the popup was already open.
     */
    final override fun performClick(): Boolean {
        return if (mode == MODE_DIALOG) {
            // show in dialog
        if (dialogBuilder != null) dialogBuilder?.show()
        else {
            // The rows show in a Sky dialog titled with the prompt, with a cancel button.
            val listView = SkyDialogListView(context)
            // The dialog list uses the same wrapper as the popup, so its rows are the adapter's
            // drop-down views.
            listView.adapter = wrapperAdapter
            SkyDialogBuilder(context)
                .setTitle(prompt)
                .setView(listView)
                .setNegativeButton(resources.getString(R.string.sky_search_cancel), null)
                .show()
            // The row listener is attached after show() and goes through the wrapper, so it takes
            // effect only when the adapter is an ItemClickRegistrar.
            wrapperAdapter?.setItemViewClickListener(SpinnerItemClickListener(this, SkyDialogManager.instance!!))
        }
        true
        } else {
            // A second click while the popup is open leaves it as it is.
            if(popup?.isShowing == true){ return true }
            // show in popup window
            popup?.apply {
                anchor = this@SkySpinner
                if (!isShowing) {
                    // Each time the popup opens, its list is reset to the wrapper stored by
                    // setAdapter.
                    mAdapter = mDefaultAdapter
                    dialogListView.adapter = mAdapter
                    if(functionList.isNotEmpty()){
                        functionListView.adapter = mFunctionAdapter
                    }
                    clickListener?.let {
                        dialogListView.onItemClickListener = it
                    }
                    mDecorViewRect = Rect()
                    mAnchorRect = Rect()
                    mParentRectOnScreen = Rect()
                    anchor = this@SkySpinner
                    // Removing before adding keeps the popup registered only once as a layout
                    // listener on the root view across repeated opens.
                    rootView.removeOnLayoutChangeListener(this)
                    rootView.addOnLayoutChangeListener(this)
                    getWindowVisibleDisplayFrame(mDecorViewRect)
                    getGlobalVisibleRect(mAnchorRect)
                    rootView.getGlobalVisibleRect(mParentRectOnScreen)
                    // The offset uses the display frame before it is clipped below. With frame
                    // right 1080, anchor left 600 and a 24 px dimen it is 456, and the x passed to
                    // showAsDropDown is 456 minus the popup width.
                    if (mHorizontalOffsetFromRtlAnchor) {
                        mHorizontalOffset = mDecorViewRect.right - mAnchorRect.left -
                                mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_window_xoff)
                    }
                    // Clipping the display frame to the root view's on-screen rect bounds the
                    // measuring width; a frame of 0..1080 with a root view of 0..1000 gives 1000.
                    mDecorViewRect.left = max(mDecorViewRect.left, mParentRectOnScreen.left)
                    mDecorViewRect.top = max(mDecorViewRect.top, mParentRectOnScreen.top)
                    mDecorViewRect.right = min(mDecorViewRect.right, mParentRectOnScreen.right)
                    mDecorViewRect.bottom = min(mDecorViewRect.bottom, mParentRectOnScreen.bottom)
                    mListViewWidth = 0
                    mListViewHeight = 0
                    mItemViewHeight = 0
                    val adapter: Adapter = mAdapter
                    val adapterCount = adapter.count
                    // An empty adapter leaves the measured width and height at 0.
                    if (adapterCount > 0) {
                        val width: Int = mDecorViewRect.right - mDecorViewRect.left
                        // AT_MOST lets each row take its natural width but never more than the
                        // clipped frame.
                        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
                            width,
                            View.MeasureSpec.AT_MOST
                        )
                        var heightMeasureSpec: Int =
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        var totalHeight = 0
                        for (position in 0 until adapterCount) {
                            val itemView: View =
                                adapter.getView(position, null, mListView)
                            // measure each item with its own fixed height when it has one
                            val lp: AbsListView.LayoutParams =
                                itemView.getLayoutParams() as AbsListView.LayoutParams
                            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                    lp.height, View.MeasureSpec.EXACTLY
                                )
                            } else {
                                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                            }
                            itemView.measure(widthMeasureSpec, heightMeasureSpec)
                            var itemWidth: Int = itemView.getMeasuredWidth()
                            val itemHeight: Int = itemView.getMeasuredHeight()
                            // Width keeps the widest row so far while height sums all rows; rows
                            // 200, 320 and 280 wide and 48 high give width 320 and height 144.
                            itemWidth = max(mListViewWidth, itemWidth)
                            // In height-limited mode only the last row's height survives the loop,
                            // and that single value sizes the list below.
                            if (isHeightLimited()) {
                                mItemViewHeight = itemHeight
                            }
                            totalHeight += itemHeight
                            mListViewWidth = itemWidth
                            mListViewHeight = totalHeight
                        }
                    }
                    // Two function rows, a 48 px row height and padding 8 give (10-2)*48+16 = 400
                    // px, whatever the number of rows.
                    mListViewHeight = if (isHeightLimited()) {
                        (10 - functionList.size) * mItemViewHeight + padding * 2
                    } else {
                        mListViewHeight
                    }
                    val lp: ViewGroup.LayoutParams = dialogListView.getLayoutParams()
                    lp.height = mListViewHeight
                    dialogListView.setLayoutParams(lp)
                    if(functionList.size > 0){
                        val functionAdapter = mFunctionAdapter
                        functionListView.adapter = functionAdapter
                    }
                    lineView.visibility = View.GONE
                    // The width is clamped to the minimum and maximum; a measured 120 with min 200
                    // and max 600 gives 200, and 700 gives 600.
                    width = min(max(mListViewWidth, mMinWidth), mMaxWidth)
                    height = mListViewHeight
                    contentView = contentContainer
                    anchor?.let {
                        // With the 456 offset and a 300 px width, x is 156, so the popup spans
                        // 756..1056 and its right edge sits 24 px inside the frame.
                        showAsDropDown(
                            it, if (mHorizontalOffsetFromRtlAnchor) mHorizontalOffset - width else mHorizontalOffset, 0, 0
                        )
                    }

                }
            }
        true
        }

    }

    /**
     * After Spinner records the position, the checked flags are rewritten so exactly one option is
     * checked. With three rows and position 1, rows 0 and 2 are cleared and row 1 is set, then
     * notifyDataSetChanged redraws them. Adapters of any other type get only the base selection.
     */
    override fun setSelection(position: Int) {
        super.setSelection(position)
        if(mode != MODE_DIALOG){
            if (adapter is CheckableSpinnerAdapter){
                with(adapter as CheckableSpinnerAdapter){
                    for (i in 0 until this.count) {
                        if (i == position){
                            continue
                        }
                        getItem(i).source.isChecked = false
                    }
                    getItem(position).source.run {
                        this@with.getItem(position).label = label
                        getItem(position).source.isChecked = true
                    }
                    this.notifyDataSetChanged()
                }
            }
        } else {
            // This branch repeats the popup branch for the plain adapter used in dialog mode.
            if (adapter is PlainSpinnerAdapter){
                with(adapter as PlainSpinnerAdapter){
                    for (i in 0 until this.count) {
                        if (i == position){
                            continue
                        }
                        getItem(i).source.isChecked = false
                    }
                    getItem(position).source.run {
                        this@with.getItem(position).label = label
                        getItem(position).source.isChecked = true
                    }
                    this.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Spinner's own setOnItemClickListener throws, so the listener is only stored here and never
     * passed to the base class.
     */
    override fun setOnItemClickListener(l: AdapterView.OnItemClickListener?) {
        // Spinner's own setOnItemClickListener throws, so the listener is only kept here.
        itemClickListener = l
    }

    open fun setItemSelectionCallback(callback: SpinnerItemSelectionCallback?){
    }

    /**
     * The stored builder is shown as given on each click, so its list and buttons are the
     * caller's.
     */
    open fun setDialogBuilder(builder: SkyDialogBuilder){
        this.dialogBuilder = builder
    }

    /**
     * Every adapter, including null, gets a fresh wrapper. In popup mode the popup's default
     * adapter is replaced too, and the change takes effect the next time the popup opens.
     */
    override fun setAdapter(adapter: SpinnerAdapter?) {
        super.setAdapter(adapter)
        val wrapper = SpinnerAdapterWrapper(adapter)
        wrapperAdapter = wrapper
        if(popup != null && mode != MODE_DIALOG)
            popup!!.mDefaultAdapter = wrapper
    }

    inner class SpinnerPopup(context: Context) :
        SpinnerListPopup(context) {
        init {
            isOutsideTouchable = true
            mHorizontalOffsetFromRtlAnchor = true
            mDefaultAnimationStyle = 101
        }
        /**
         * The yoff argument is ignored and 0 is always used. After the popup shows, the click
         * listener is installed on the wrapper again, once per opening.
         */
        override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
            super.showAsDropDown(anchor, xoff, 0, gravity)
            val itemAdapter = dialogListView.adapter
            itemAdapter?.let {
                if(itemAdapter is SpinnerAdapterWrapper){
                    itemAdapter.setItemViewClickListener(ItemViewClickListener { position, isChecked ->
                    if(isChecked){
                        // This calls Spinner's setSelection directly, skipping this class's
                        // override. It then reports the click with a freshly inflated row view and
                        // closes the popup; clicks reported as unchecked are ignored.
                        super@SkySpinner.setSelection(position)
                        itemClickListener?.onItemClick(
                            dialogListView, it.getView(position, null, dialogListView),
                            position, it.getItemId(position)
                        )
                        dismiss()
                    }
                })
            }
            }
        }
    }
    /**
     * Presents any SpinnerAdapter as a ListAdapter whose rows are always the source's drop-down
     * views. With a null source it acts as an empty list.
     */
    class SpinnerAdapterWrapper(private val source: SpinnerAdapter?): BaseAdapter(), ListAdapter {
        private val checkable: CheckableSpinnerAdapter? = if (source is CheckableSpinnerAdapter) {
            source
        } else {
            null
        }
        private val registrar: ItemClickRegistrar? = if (source is ItemClickRegistrar) {
            source
        } else {
            null
        }


        /**
         * Observers go straight to the source, so notifyDataSetChanged on the source reaches list
         * views bound to this wrapper.
         */
        override fun registerDataSetObserver(observer: DataSetObserver?) {
            source?.registerDataSetObserver(observer)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver?) {
            source?.unregisterDataSetObserver(observer)
        }

        override fun getCount(): Int {
            return source?.count ?: 0
        }

        override fun getItem(position: Int): Any? {
            return source?.getItem(position)
        }

        override fun getItemId(position: Int): Long {
            // With no source, the id is -1 and the count is 0.
            return source?.getItemId(position) ?: -1
        }

        override fun hasStableIds(): Boolean {
            return source != null && source.hasStableIds()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            return getDropDownView(position, convertView, parent)
        }

        /**
         * Every row reports view type 0 of a single type, so a list view may pass any recycled row
         * as convertView for any position.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun isEmpty(): Boolean {
            return count == 0
        }

        override fun areAllItemsEnabled(): Boolean {
            // Enablement comes from the source only when it is a CheckableSpinnerAdapter; any
            // other source counts every row as enabled.
            return checkable?.areAllItemsEnabled() ?: true
        }

        override fun isEnabled(position: Int): Boolean {
            return checkable?.isEnabled(position) ?: true
        }

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
        ): View? {
            return source?.getDropDownView(position, convertView, parent)
        }

        fun setItemViewClickListener(listener: ItemViewClickListener) {
            // This does nothing unless the source implements ItemClickRegistrar.
            registrar?.setItemViewInternalClickListener(listener)
        }
    }
    companion object{
        const val MODE_DIALOG = 0
    }
}
