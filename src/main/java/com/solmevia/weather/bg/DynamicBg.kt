/*
 * Draws animated weather scenes onto a transparent TextureView from its own render thread. The
 * view registers that thread as its texture listener, so texture callbacks on the UI thread hand
 * it a SurfaceTexture through a shared lock. The thread then draws about one frame per 17 ms until
 * that texture goes away. Other code swaps the scene, or pauses and resumes drawing, by changing
 * fields under the same lock and notifying it. A process-wide cache keyed by type and night flag
 * holds built scenes for reuse, and loading a scene also preloads its sprite bitmaps.
 */
package com.solmevia.weather.bg

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.animation.AnimationUtils
import com.solmevia.weather.WeatherApplication
import app.weather.effects.BaseWeatherAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import logging.logDebug
import logging.logErrorFormatted

class DynamicBg(context: Context) : TextureView(context) {
    /**
     * SupervisorJob keeps one failed scene swap from cancelling the others launched here; the
     * scope is cancelled when the view detaches.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    var renderThread: RenderThread? = null
    /**
     * Starts at -1; WeatherBgView.setWeatherType writes the type it applies and getWeatherType
     * reads it back.
     */
    var weatherType = -1

    init {
        isOpaque = false
        // The thread starts sized to the whole display; the texture callbacks overwrite these
        // values with the real texture size, which later scene swaps pass to setSize.
        renderThread = RenderThread(context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels)
        surfaceTextureListener = renderThread
        // A render thread never keeps the process alive on its own.
        renderThread?.isDaemon = true
        renderThread?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view is gone for good: the render thread ends once its texture is released, and the
        // scene swaps still queued are dropped.
        renderThread?.quit()
        scope.cancel()
    }

    /**
     * Both the UI thread and the render thread touch this object: texture, quit, paused and scene
     * are handed over under lock, and each writer calls notify so a waiting run() rechecks them.
     */
    class RenderThread(var width: Int, var height: Int) : Thread("dynamic_bg_render_thread"), TextureView.SurfaceTextureListener {

        private var quitRequested = false
        val lock = java.lang.Object()
        private var surfaceTexture: SurfaceTexture? = null
        private var surface: Surface? = null
        /**
         * When true, each pass of the draw loop waits for one notify and then draws a single
         * frame, so a scene swap while paused still shows up.
         */
        var paused: Boolean = false
        /**
         * Drawn each frame when non-null; a null scene leaves only the cleared, transparent
         * canvas.
         */
        var scene: BaseWeatherAnimator? = null

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            logDebug(TAG, "onSurfaceTextureAvailable width = $width height = $height")
            this.width = width
            this.height = height
            synchronized(lock) {
                surfaceTexture = surface
                lock.notify()
            }
        }

        /**
         * Returning false tells TextureView not to release the SurfaceTexture; run() sees the
         * null, leaves its draw loop and releases the texture itself after the frame it is on.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            logDebug(TAG, "onSurfaceTextureDestroyed")
            synchronized(lock) {
                surfaceTexture = null
            }
            return false
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            logDebug(TAG, "onSurfaceTextureSizeChanged width = $width height = $height")
            this.width = width
            this.height = height
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }

        /** Asks run() to return once no texture is left to draw on. */
        fun quit() {
            synchronized(lock) {
                quitRequested = true
                lock.notify()
            }
        }

        /**
         * Outer loop, one pass per SurfaceTexture: it blocks until a texture exists or quit was
         * requested, and a quit only ends the thread here, once the current texture has been
         * dropped. An interrupt while waiting ends the thread through the RuntimeException.
         */
        override fun run() {
            while (true) {
                var quit = false
                // The texture this pass draws on; the thread releases it once the view has let go.
                var texture: SurfaceTexture? = null
                synchronized(lock) {
                    while (!quitRequested && surfaceTexture == null) {
                        try {
                            lock.wait()
                        } catch (e: InterruptedException) {
                            throw RuntimeException(e)
                        }
                    }

                    if (quitRequested) {
                        quit = true
                    }
                    texture = surfaceTexture
                }
                if (quit) {
                    return
                }

                surface = Surface(texture)
                var fullQuit = false
                while (true) {
                    var ready = false
                    synchronized(lock) {
                        // Identity check, so a null texture and a different texture both end
                        // drawing on the current one.
                        if (surfaceTexture !== texture) {
                            fullQuit = true
                        } else {
                            // While paused, block until woken, then draw a frame
                            if (paused) {
                                try {
                                    lock.wait()
                                } catch (e: InterruptedException) {
                                    throw RuntimeException(e)
                                }
                            }
                            ready = true
                        }
                    }
                    if (fullQuit) {
                        // The texture is gone or replaced: release the surface and the texture
                        // drawn on, then take the new one or wait for it
                        surface?.release()
                        texture?.release()
                        break
                    }

                    if (ready) {
                        val startTime = AnimationUtils.currentAnimationTimeMillis()

                        // If the canvas cannot be locked the frame is skipped, but the frame delay
                        // below still applies.
                        val canvas = try {
                            surface?.lockHardwareCanvas()
                        } catch (e: IllegalStateException) {
                            logErrorFormatted(TAG, "lockHardwareCanvas failed: " + e.message)
                            null
                        }
                        if (canvas != null) {
                            try {
                                // The view is non-opaque, so clearing to transparent keeps the
                                // previous frame's pixels from showing through.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                                scene?.drawFrame(canvas, surface)
                            } finally {
                                try {
                                    surface?.unlockCanvasAndPost(canvas)
                                } catch (e: IllegalArgumentException) {
                                    logErrorFormatted(TAG, "unlockCanvasAndPost failed: " + e.message)
                                }
                            }
                        }

                        val duration = AnimationUtils.currentAnimationTimeMillis() - startTime

                        // About 17 ms per frame
                        val newDelay = 17L - duration
                        if (newDelay > 0) {
                            try {
                                sleep(newDelay)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "DynamicBg"

        /**
         * Keyed as type=<type>_isNight=<night>, e.g. type=3_isNight=true;
         * WeatherBgView.setWeatherType builds the same string to look scenes up, so both formats
         * must stay identical.
         */
        val sceneCache: MutableMap<String, BaseWeatherAnimator> = LinkedHashMap()
        /**
         * Builds and caches the scene for a type and night flag if it is missing, sized to the
         * display. It then queues each sprite bitmap for loading into the shared bitmap cache.
         */
        fun loadScene(type: Int, night: Boolean) {
            val key = "type=" + type + "_isNight=" + night
            var scene = sceneCache[key]
            if (scene == null) {
                scene = WeatherApplication.appContext.createEffect(type, night, true)
                val sceneContext = scene.context
                scene.setSize(sceneContext.resources.displayMetrics.widthPixels, sceneContext.resources.displayMetrics.heightPixels)
                sceneCache[key] = scene
            }

            val sprites = scene.sprites
            if (sprites != null) {
                for (particle in sprites.particleParams) {
                    // Drawable ids go in as strings because that is the bitmap cache key;
                    // loadBitmap parses them back to ints.
                    WeatherBgView.preLoadBitmapFromMemCache(sprites.appContext, particle.drawableId.toString())
                }
            }
        }
    }
}
