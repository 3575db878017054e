/*
 * Swipe recycler view that enlarges an item to 1.05 scale while it is dragged and animates it back
 * to 1 when the drag ends. It registers itself as its own item-state listener and passes every
 * state change on to itemStateChangedListener, so outside code gets states through that property.
 * The dragged holder is kept in selectedViewHolder, so a finger lift seen in dispatchTouchEvent
 * can start the shrink before the idle state arrives.
 */
package com.solmevia.weather.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView
import interpolator.ScaleInterpolator
import touch.ItemStateChangedListener

class CustomSwipeRecyclerView(context: Context, attrs: AttributeSet?) :
    SkySwipeRecyclerView(context, attrs), ItemStateChangedListener {

    init {
        setOnItemStateChangedListener(this)
    }

    /**
     * Set when a drag starts and cleared when the idle state arrives.
     */
    private var selectedViewHolder: RecyclerView.ViewHolder? = null
    var itemStateChangedListener: ItemStateChangedListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            selectedViewHolder?.itemView?.let { view ->
                if (view.scaleX != 1f) {
                    animateBounce(view)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onItemStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                // Enlarge the dragged item slightly.
                selectedViewHolder = viewHolder
                viewHolder?.itemView?.let { view ->
                    if (view.scaleX == 1f) {
                        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f)
                        scaleXAnim.setDuration(350)
                        scaleXAnim.interpolator = ScaleInterpolator()

                        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f)
                        scaleYAnim.setDuration(350)
                        scaleYAnim.interpolator = ScaleInterpolator()

                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(scaleXAnim, scaleYAnim)
                        animatorSet.start()
                    }
                }
            }

            ItemTouchHelper.ACTION_STATE_IDLE -> {
                selectedViewHolder = null
                viewHolder?.itemView?.let { view ->
                    if (view.scaleX != 1f) {
                        animateBounce(view)
                    }
                }
            }
        }

        // Forwarded after local handling for every action state, including states not matched
        // above.
        itemStateChangedListener?.onItemStateChanged(viewHolder, actionState)
    }

    companion object {
        /**
         * Starts from 1.05 whatever the view's current scale, running both axes together over 350
         * ms.
         */
        fun animateBounce(view: View) {
            val bounceX = ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 1f)
            bounceX.duration = 350
            bounceX.interpolator = ScaleInterpolator()

            val bounceY = ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 1f)
            bounceY.duration = 350
            bounceY.interpolator = ScaleInterpolator()

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(bounceX, bounceY)
            animatorSet.start()
        }
    }
}
