/*
 * Layers weather animations in one frame layout: the DynamicBg particle view plus up to three PAG
 * animation views chosen by weather type. setWeather tears the PAG views down and fades the whole
 * layout. The new type is applied by setWeatherType, at once when coming from type 0 or at the
 * fade's reverse point otherwise. setWeatherType starts the PAG asset and swaps the render
 * thread's scene under its lock. pause and play forward to the render thread, the PAG views and
 * the playback timer.
 */
package com.solmevia.weather.bg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.LruCache
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import com.solmevia.weather.WeatherApplication
import kotlinx.coroutines.launch
import logging.logDebug
import org.libpag.PAGImageView
import org.libpag.PAGScaleMode

class WeatherBgView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Animation.AnimationListener {

    companion object {
        private const val TAG = "WeatherBgView"

        /**
         * Shared by all instances and filled by DynamicBg's preloads; it is null until the first
         * WeatherBgView is constructed, and while null loadBitmap decodes without caching.
         */
        @JvmStatic
        var bitmapCache: LruCache<String, Bitmap>? = null

        /**
         * Decodes on the application scope instead of the caller's thread; the bitmap is only kept
         * in the cache, nothing is returned.
         */
        fun preLoadBitmapFromMemCache(context: Context, resId: String) {
            WeatherApplication.applicationScope.launch {
                loadBitmap(context, resId)
            }
        }

        /**
         * Returns the cached bitmap or decodes the resource whose numeric id is given as a string;
         * a non-numeric id makes toInt throw, and a failed decode returns null and caches nothing.
         */
        fun loadBitmap(context: Context, resId: String): Bitmap? {
            var bitmap = bitmapCache?.get(resId)
            if (bitmap == null) {
                val options = BitmapFactory.Options()
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565

                bitmap = BitmapFactory.decodeResource(context.resources, resId.toInt(), options)
                if (bitmap != null) {
                    bitmapCache?.put(resId, bitmap)
                }
            }
            return bitmap
        }
    }

    private var lastResetTime = 0L
    private val dynamicBg: DynamicBg
    private var primaryView: PAGImageView? = null
    private var secondaryView: PAGImageView? = null
    private var overlayView: PAGImageView? = null
    private val fadeOutAnimation: AlphaAnimation
    private val fadeInAnimation: AlphaAnimation
    /**
     * Type and night flag from the latest setWeather, read by the animation callbacks;
     * dynamicBg.weatherType only changes when setWeatherType runs.
     */
    private var weatherType = 0
    private var isNight = false
    private var playbackTimer: PlaybackTimer? = null

    init {
        if (bitmapCache == null) {
            // Example: with a 256 MB heap limit, maxMemory is 262144 KB and the cache gets 174762
            // KB; BitmapCache.sizeOf also counts in KB, so the units match.
            val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
            val cacheSize = maxMemory * 2 / 3
            bitmapCache = BitmapCache(cacheSize)
        }

        dynamicBg = DynamicBg(context)
        addView(dynamicBg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.duration = 350
        // fillAfter keeps the end alpha, so after a fade-out to type 0 the layout stays
        // transparent.
        fadeOutAnimation.fillAfter = true
        fadeOutAnimation.setAnimationListener(this)

        fadeInAnimation = AlphaAnimation(0f, 1f)
        fadeInAnimation.duration = 350
        fadeInAnimation.fillAfter = true
        fadeInAnimation.setAnimationListener(this)

        PAGImageView.SetMaxDiskCache(256 * 1024L)
    }

    fun setWeather(newType: Int, newIsNight: Boolean) {
        val currentTime = System.currentTimeMillis()
        // A second call within 300 ms clears the render thread's scene at once, so frames show
        // only a cleared canvas until the new scene is set.
        if (currentTime - lastResetTime < 300) {
            logDebug(TAG, "reset")
            dynamicBg.renderThread?.let {
                synchronized(it.lock) {
                    it.scene = null
                }
            }
        }
        lastResetTime = currentTime

        playbackTimer?.let {
            it.stop()
            playbackTimer = null
        }

        // Every PAG view is dropped here; setWeatherType rebuilds only the ones the new type
        // needs.
        primaryView?.let {
            it.pause()
            it.flush()
            removeView(it)
            primaryView = null
        }
        secondaryView?.let {
            it.pause()
            it.flush()
            removeView(it)
            secondaryView = null
        }
        overlayView?.let {
            it.pause()
            it.flush()
            removeView(it)
            overlayView = null
        }

        // From 0 to a type, the scene is loaded and applied now and the layout fades in. From a
        // type to 0, it fades out once and nothing new is applied. Otherwise, same-type calls
        // included, it fades out and reverses, and onAnimationRepeat applies the new type at the
        // midpoint.
        if (weatherType == 0 && newType != 0) {
            DynamicBg.loadScene(newType, newIsNight)
            setWeatherType(newType, newIsNight)

            startAnimation(fadeInAnimation)
        } else if (weatherType != 0 && newType == 0) {
            fadeOutAnimation.repeatCount = 0
            startAnimation(fadeOutAnimation)
        } else {
            fadeOutAnimation.repeatCount = 1
            fadeOutAnimation.repeatMode = Animation.REVERSE
            startAnimation(fadeOutAnimation)
        }
        // Set before the animation actually starts, so onAnimationStart and onAnimationRepeat read
        // the new values; in the first case loadScene runs again from onAnimationStart and finds
        // the scene cached.
        weatherType = newType
        isNight = newIsNight
    }

    override fun onAnimationStart(animation: Animation?) {
        DynamicBg.loadScene(weatherType, isNight)
    }

    override fun onAnimationEnd(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {
        setWeatherType(weatherType, isNight)
    }

    /**
     * Types with no branch here get no PAG view, only the particle scene.
     */
    private fun setWeatherType(type: Int, isNight: Boolean) {
        if (type == 1 && !isNight) {
            playAsset("sunny.pag", true)
        } else if (type == 14) {
            playAsset("heavy_snow.pag", false)
        } else if (type == 15) {
            playAsset("heavy_snow.pag", false)
        } else if (type == 9) {
            playAsset("heavy_rain.pag", false)
        } else if (type == 11) {
            playAsset("heavy_rain.pag", false)
        } else if (type == 10 || type == 18) {
            // Types 10 and 18 use two views driven by the playback timer's messages 1 and 2
            // instead of playAsset.
            if (secondaryView == null) {
                secondaryView = PAGImageView(context)
                secondaryView!!.setScaleMode(PAGScaleMode.Zoom)
                addView(secondaryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            if (overlayView == null) {
                overlayView = PAGImageView(context)
                overlayView!!.setScaleMode(PAGScaleMode.Zoom)
                addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
            val timer = PlaybackTimer(context, secondaryView, overlayView)
            playbackTimer = timer
            // Shorter delays on the first run, then a steady interval
            val secondMessageDelay: Long
            val firstMessageDelay: Long
            // On first play, message 1 is sent after 2000 ms and message 2 after 1000 ms;
            // otherwise both after 4000 ms. play() repeats this scheduling.
            if (timer.firstPlay) {
                timer.firstPlay = false
                secondMessageDelay = 1000L
                firstMessageDelay = 2000L
            } else {
                secondMessageDelay = 4000L
                firstMessageDelay = 4000L
            }
            timer.handler.sendEmptyMessageDelayed(1, firstMessageDelay)
            timer.handler.sendEmptyMessageDelayed(2, secondMessageDelay)
        } else if (type == 6 || type == 19) {
            playAsset("sandstorm.pag", false)
        }

        // getWeatherType returns this, so it lags setWeather during a reversing fade and keeps the
        // old type after a switch to 0, where this method is not called.
        dynamicBg.weatherType = type
        dynamicBg.scope.launch {
            dynamicBg.renderThread?.let {
                synchronized(it.lock) {
                    // Same key format as DynamicBg.loadScene. On a miss, a scene is built here
                    // with the third createEffect argument false and is not cached. setSize uses
                    // the texture's current size, and notify lets a paused thread draw one frame
                    // with the new scene.
                    it.scene = DynamicBg.sceneCache["type=" + type + "_isNight=" + isNight]
                    if (it.scene == null) {
                        it.scene = WeatherApplication.appContext.createEffect(type, isNight, false)
                    }
                    it.scene?.setSize(it.width, it.height)
                    it.lock.notify()
                }
            }
        }
    }

    /**
     * Creates the single primary PAG view on first use: overlay true inserts it at index 0, behind
     * the DynamicBg view, and false adds it on top; later calls reuse the view with that first
     * stacking.
     */
    fun playAsset(asset: String, overlay: Boolean) {
        if (primaryView == null) {
            primaryView = PAGImageView(context)
            primaryView!!.setScaleMode(PAGScaleMode.Zoom)
            if (overlay) {
                addView(primaryView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            } else {
                addView(primaryView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }

        primaryView?.let {
            it.setPath("assets://" + asset)
            it.setRepeatCount(Int.MAX_VALUE)
            it.play()
        }
    }

    /**
     * The render thread finishes the frame in progress and then blocks at the start of each pass
     * until notified. The playback timer is stopped but kept, so play() can reschedule it.
     */
    fun pause() {
        dynamicBg.renderThread?.let {
            logDebug("DynamicBg", "pause")
            synchronized(it.lock) {
                it.paused = true
                it.lock.notify()
            }
        }

        if (primaryView?.isPlaying == true) {
            primaryView?.pause()
        }
        if (secondaryView?.isPlaying == true) {
            secondaryView?.pause()
        }
        if (overlayView?.isPlaying == true) {
            overlayView?.pause()
        }

        playbackTimer?.stop()
    }

    fun play() {
        logDebug(TAG, "play")
        dynamicBg.renderThread?.let {
            logDebug("DynamicBg", "play")
            synchronized(it.lock) {
                it.paused = false
                it.lock.notify()
            }
        }

        // Only visible views resume; PAG views that are hidden when play() runs stay paused.
        if (primaryView?.visibility == VISIBLE) {
            primaryView?.play()
        }

        if (secondaryView?.visibility == VISIBLE) {
            secondaryView?.play()
        }

        if (overlayView?.visibility == VISIBLE) {
            overlayView?.play()
        }

        playbackTimer?.let {
            val secondMessageDelay: Long
            val firstMessageDelay: Long
            if (it.firstPlay) {
                it.firstPlay = false
                secondMessageDelay = 1000L
                firstMessageDelay = 2000L
            } else {
                secondMessageDelay = 4000L
                firstMessageDelay = 4000L
            }
            it.handler.sendEmptyMessageDelayed(1, firstMessageDelay)
            it.handler.sendEmptyMessageDelayed(2, secondMessageDelay)
        }
    }

    fun getWeatherType(): Int {
        return dynamicBg.weatherType
    }
}
