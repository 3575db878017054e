/*
 * Switches a label's text by sliding and fading between two stacked text views inflated from one
 * layout. The textViews list holds the shown view at index 0 and the spare view at index 1. Each
 * animated change slides the shown view out and the spare in with the new text, then swaps the
 * two. The list is empty until the first call, and that call only sets up the pair. Any running
 * out and in animations are cancelled before new ones start.
 */
package com.solmevia.weather.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import interpolator.EasingInterpolator
import anim.CurveInterpolator
import com.solmevia.weather.R

class HorizontalChangeTextLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var outAnimator: AnimatorSet? = null
    private var inAnimator: AnimatorSet? = null

    /**
     * The list stays empty until the first animateTextChange call, and every later call relies on
     * it holding exactly two views.
     */
    private val textViews = ArrayList<TextView>()
    private val firstText: TextView
    private val secondText: TextView

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.horizontal_change_text, this, true)

        firstText = view.findViewById(R.id.tv1)
        secondText = view.findViewById(R.id.tv2)
    }

    fun animateTextChange(type: Int, text: String) {
        // The first call never animates, whatever the type. secondText becomes the shown view and
        // firstText the spare.
        if (textViews.size == 0) {
            textViews.add(secondText)
            textViews.add(firstText)
            textViews[0].text = text
            textViews[1].text = ""
            return
        }

        // NONE writes straight into the shown view and blanks the spare, with no animator started.
        if (type == NONE) {
            textViews[0].text = text
            textViews[1].text = ""
            return
        }

        // Cancelling first stops an unfinished change from driving the same views alongside the
        // new animators.
        outAnimator?.cancel()
        inAnimator?.cancel()

        val outView = textViews[0]
        // ANIMATE_LEFT sends the old text 32 dp left, and any other non-NONE type sends it 32 dp
        // right. The system display metrics convert dp to pixels, so at density 2.0, -32 dp
        // becomes -64 px.
        val offsetX = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (type == ANIMATE_LEFT) {
                -32f
            } else {
                32f
            },
            Resources.getSystem().displayMetrics
        )
        // The outgoing view moves and fades to invisible together over 200 ms.
        outAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    outView,
                    "translationX",
                    0f,
                    offsetX
                ).apply {
                    interpolator = CurveInterpolator(1)
                    duration = 200
                },
                ObjectAnimator.ofFloat(outView, "alpha", 1f, 0f).apply {
                    interpolator = CurveInterpolator(1)
                    duration = 200
                }
            )
            start()
        }

        // The text is set before the slide starts, so the spare view never shows its old text
        // while moving.
        val inView = textViews[1]
        inView.text = text
        // The incoming view starts 28 dp on the side opposite the outgoing motion. For
        // ANIMATE_LEFT it enters from +28 dp and ends at 0.
        val offsetInX = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (type == ANIMATE_LEFT) {
                28f
            } else {
                -28f
            },
            Resources.getSystem().displayMetrics
        )
        // At 300 ms, the entry outlasts the 200 ms exit by 100 ms.
        inAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    inView,
                    "translationX",
                    offsetInX,
                    0f
                ).apply {
                    interpolator = EasingInterpolator(1)
                    duration = 300
                },
                ObjectAnimator.ofFloat(inView, "alpha", 0f, 1f).apply {
                    interpolator = EasingInterpolator(1)
                    duration = 300
                }
            )
            start()
        }

        // The incoming view becomes the shown one for the next change
        textViews.reverse()
    }

    companion object {
        /**
         * Only these two values are named. Any other non-zero type behaves as a right-hand slide.
         */
        const val NONE = 0
        const val ANIMATE_LEFT = 1

        @JvmStatic
        fun setTextInstant(layout: HorizontalChangeTextLayout, text: String) {
            layout.animateTextChange(NONE, text)
        }
    }
}
