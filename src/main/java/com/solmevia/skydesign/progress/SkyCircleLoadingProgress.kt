/*
 * Shows an animated-vector ring with an optional label below it or beside it, while loadingView
 * repeatedly fades its alpha from 0 to 1. XML attributes fill the state fields once, and
 * refreshViews turns them into ConstraintLayout constraints, a drawable chosen by size and, when
 * repeat is set, an end callback that posts restartRunnable to replay the drawable while running
 * stays true. start and stop drive the drawable; window detach releases the drawable, callback,
 * runnable and fade, and attach restarts playback when running is still set.
 */
package com.solmevia.skydesign.progress

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.gson.internal.Styleables
import com.solmevia.weather.R

import util.Dimens.DpConverter

/**
 * 圆形加载等待控件
 */
class SkyCircleLoadingProgress(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Children of the inflated sky_circle_loading_progress layout, looked up once in init.
     */
    private val imageView: ImageView
    private val textView: TextView
    private val loadingView: View
    private val contentLayout: ConstraintLayout

    /**
     * These three are rebuilt together by each refreshViews call and nulled together on detach.
     */
    private var animatedDrawable: AnimatedVectorDrawableCompat? = null
    private var restartRunnable: Runnable? = null
    private var animationCallback: Animatable2Compat.AnimationCallback? = null

    /**
     * running defaults to true from XML, so the ring plays when attached unless the attribute
     * turns it off; the end callback checks it before each replay.
     */
    private var running: Boolean = false
    private var repeat: Boolean = false
    private var text: String? = null
    private var textColor: Int = 0
    private var textSize: Int = 0
    /**
     * 0 puts the text under the image, 1 puts it to the right of the image; other values leave the
     * reset anchors unset.
     */
    private var layoutMode: Int = 0
    private var imageSize: Int = 0
    private var textMargin: Int = 0
    private var customDrawableId: Int = 0

    /**
     * Pixel sizes of the four bundled ring drawables, compared with imageSize in
     * getAnimDrawableId.
     */
    private val size14: Int = DpConverter.dpToPx(14f)

    private val size16: Int = DpConverter.dpToPx(16f)

    private val size21: Int = DpConverter.dpToPx(21f)

    private val size24: Int = DpConverter.dpToPx(24f)

    private var alphaAnimator: ObjectAnimator? = null

    init {
        // Passing this as the root attaches the inflated children directly to this layout.
        val view = inflate(context, R.layout.sky_circle_loading_progress, this)
        imageView = view.findViewById(R.id.ivAnim)
        textView = view.findViewById(R.id.tvText)
        loadingView = view.findViewById(R.id.view)
        contentLayout = view.findViewById(R.id.content)

        // 按属性数组中的索引读取自定义属性
        context.obtainStyledAttributes(attrs, Styleables.SKY_CIRCLE_LOADING_PROGRESS, 0, 0).apply {
            running = getBoolean(R.styleable.SkyCircleLoadingProgress_skyProgressRunning, true)
            repeat = getBoolean(R.styleable.SkyCircleLoadingProgress_skyProgressRepeat, true)
            text = getString(R.styleable.SkyCircleLoadingProgress_skyProgressText)
            textColor = getColor(R.styleable.SkyCircleLoadingProgress_skyProgressTextColor, 0)
            layoutMode = getInt(R.styleable.SkyCircleLoadingProgress_skyProgressLayoutMode, 0)
            // getDimension already returns pixels; toInt truncates the fraction.
            textSize = getDimension(R.styleable.SkyCircleLoadingProgress_skyProgressTextSize, 0f).toInt()
            imageSize = getDimension(R.styleable.SkyCircleLoadingProgress_skyProgressImageSize, 0f).toInt()
            textMargin = getDimension(
                R.styleable.SkyCircleLoadingProgress_skyProgressTextMargin,
                DpConverter.dpToPx(12f).toFloat()
            ).toInt()
            // Passing the current value of 0 as the fallback means a missing attribute keeps 0,
            // which makes getAnimDrawableId choose by size.
            customDrawableId =
                getResourceId(R.styleable.SkyCircleLoadingProgress_skyProgressDrawable, customDrawableId)
            // recycle must come after the last read from the typed array.
            recycle()
        }
        // Runs only after every field above is read, because it builds the views from them.
        refreshViews()
    }

    @DrawableRes
    private fun getAnimDrawableId(): Int {
        // Each size matches with 1 px of slack for rounding: if 16dp is 48 px, an imageSize from
        // 47 to 49 picks the 16 drawable. Any other size, including 0, uses the 24 drawable.
        return when {
            customDrawableId != 0 -> customDrawableId
            imageSize in (size14 - 1)..(size14 + 1) -> R.drawable.sky_circle_progress14
            imageSize in (size16 - 1)..(size16 + 1) -> R.drawable.sky_circle_progress16
            imageSize in (size21 - 1)..(size21 + 1) -> R.drawable.sky_circle_progress21
            imageSize in (size24 - 1)..(size24 + 1) -> R.drawable.sky_circle_progress24
            else -> R.drawable.sky_circle_progress24
        }
    }

    fun refreshViews() {
        // Without a size (0) the ring keeps its drawable's own size.
        if (imageSize > 0) (imageView.layoutParams)?.let {
            it.width = imageSize
            it.height = imageSize
        }

        // With no text the label leaves the layout and textMargin is set to 0 in the field itself,
        // not just for this pass.
        val textNoNull = text
        if (textNoNull == null) {
            textMargin = 0
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
        }
        textView.text = textNoNull ?: ""
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setTextColor(textColor)

        // The casts need ConstraintLayout params on both children. The margins and the anchors
        // listed here are reset before the mode below sets its own.
        val textViewParams: LayoutParams = textView.layoutParams as LayoutParams
        textViewParams.setMargins(0, 0, 0, 0)
        textViewParams.topToBottom = LayoutParams.UNSET
        textViewParams.startToEnd = LayoutParams.UNSET
        textViewParams.startToStart = LayoutParams.UNSET
        textViewParams.bottomToBottom = LayoutParams.UNSET
        textViewParams.endToEnd = LayoutParams.UNSET

        val imageViewParams: LayoutParams = imageView.layoutParams as LayoutParams
        imageViewParams.topToTop = LayoutParams.UNSET
        imageViewParams.startToStart = LayoutParams.UNSET
        imageViewParams.bottomToBottom = LayoutParams.UNSET
        imageViewParams.endToEnd = LayoutParams.UNSET

        when (layoutMode) {
            0 -> {
                // Same params object as imageViewParams.
                val imagePoint: LayoutParams = imageView.layoutParams as LayoutParams
                imagePoint.topToTop = contentLayout.id
                imagePoint.startToStart = contentLayout.id
                imagePoint.endToEnd = contentLayout.id

                // Top margin separates the text from the image above it.
                textViewParams.setMargins(0, textMargin, 0, 0)
                textViewParams.topToBottom = imageView.id
                textViewParams.startToStart = contentLayout.id
                textViewParams.endToEnd = contentLayout.id
            }
            1 -> {
                val imagePoint: LayoutParams = imageView.layoutParams as LayoutParams
                imagePoint.topToTop = contentLayout.id
                imagePoint.startToStart = contentLayout.id
                imagePoint.bottomToBottom = contentLayout.id

                // setMargins sets the left margin, not the start margin, so the gap stays on the
                // left in right-to-left layouts.
                textViewParams.setMargins(textMargin, 0, 0, 0)
                textViewParams.startToEnd = imageView.id
                textViewParams.topToTop = contentLayout.id
                textViewParams.bottomToBottom = contentLayout.id
            }
        }

        // A new callback is made on every refresh; because it posts the restart only while
        // running, no replay follows after stop() clears the flag.
        animationCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                super.onAnimationEnd(drawable)
                restartRunnable?.let {
                    if (running) post(it)
                }
            }

            override fun onAnimationStart(drawable: Drawable) {
                super.onAnimationStart(drawable)
            }
        }

        // create may return null, in which case the image is cleared and the ?. calls below do
        // nothing.
        animatedDrawable = AnimatedVectorDrawableCompat.create(context, getAnimDrawableId()).also {
            imageView.setImageDrawable(it)
        }
        // The runnable reads the animatedDrawable field when it runs, so it starts whichever
        // drawable is current at that time.
        restartRunnable = Runnable { animatedDrawable?.start() }
        // Without repeat no callback is registered and the drawable plays once per start.
        animatedDrawable?.let {
            if (repeat) {
                animationCallback?.let { callback ->
                    it.registerAnimationCallback(callback)
                }
            }
        }
    }

    fun start() {
        running = true
        // After detach the drawable is null, so this rebuilds it along with the callback and
        // runnable.
        if (animatedDrawable == null) refreshViews()

        animatedDrawable?.start()

        // The null check stops repeated start calls from stacking animators; detach nulls it so
        // the next start creates a new one.
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 0.0f, 1.0f).also {
                // Linear 0 to 1 alpha over 1000 ms, repeated without end, so the view jumps back
                // to transparent each second.
                it.duration = 1000
                it.repeatCount = ObjectAnimator.INFINITE
                it.interpolator = LinearInterpolator()
                it.start()
            }
        }
    }

    fun stop() {
        // running is cleared also while detached (no drawable), so attach does not start it again;
        // the alpha fade keeps going.
        running = false
        animatedDrawable?.let {
            it.stop()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach nulls the drawable, the fade and the runnable; start() rebuilds them before the
        // restart is posted.
        if (running) {
            if (animatedDrawable == null) start()
            // Adds the runnable back if start() was skipped and the field is still null.
            restartRunnable ?: run {
                restartRunnable = Runnable { animatedDrawable?.start() }
            }

            restartRunnable?.let {
                post(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detach releases the callback, runnable, drawable and fade; attach while running, a
        // later start() or refreshViews() recreates them.
        animationCallback?.let {
            // The callback is unregistered while the drawable reference still exists; the drawable
            // is nulled only afterwards.
            animatedDrawable?.unregisterAnimationCallback(it)
        }
        animationCallback = null
        restartRunnable = null
        animatedDrawable?.clearAnimationCallbacks()
        animatedDrawable = null

        // cancel leaves loadingView at whatever alpha it had reached.
        alphaAnimator?.cancel()
        alphaAnimator = null
    }

    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
        // The drawable that refreshViews rebuilds is not started here; it plays once start() or a
        // posted restart runs.
        refreshViews()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
