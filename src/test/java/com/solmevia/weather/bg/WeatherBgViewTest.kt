/*
 * Checks the animated weather background under native graphics, where Bitmap and Canvas draw real
 * pixels: createEffect's mapping from weather code to scene, the alpha animation WeatherBgView
 * runs when the weather changes, and how the render thread releases the SurfaceTextures it draws
 * on. The tests reach into DynamicBg's renderThread and read or set its scene and paused fields
 * under render.lock, because the thread changes them on its own thread. The polling helpers sleep
 * in 10 ms steps for up to 200 tries, about two seconds, before giving up.
 */
package com.solmevia.weather.bg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.os.SystemClock
import android.view.animation.Transformation
import app.weather.effects.RainEffectLayer
import app.weather.effects.SunWeather
import com.solmevia.weather.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode is needed for the blank-frame check, which compares real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherBgViewTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Each weather code gets the scene of its group, night the night clouds; 0 and unknown codes draw nothing. */
    @Test
    fun factoryMapsEachWeatherCode() {
        // Entry n is the scene for code n, 0 to 20: code 7 gives RainEffectLayer, the scene the
        // cross-fade test waits for.
        val names = "EmptyEffect SunWeather CloudyCloudLayer CloudyCloudLayer OvercastWeather FogCloudLayer " +
            "SandStormWeather RainEffectLayer RainEffectAltLayer RainCloudLayer ThunderWeather DrizzleWeather " +
            "SnowEffectLayer HeavySnowEffectLayer HeavySnowCloudLayer HeavySnowWeather HazeCloudLayer RainWeather " +
            "ThunderWeather SandStormWeather EmptyEffect"
        assertEquals(names.split(" "), (0..20).map { app.createEffect(it, false, true).javaClass.simpleName })
        // Code 4 is the overcast scene; it is sized first so that its sprites exist, then the
        // first cloud's drawable is read for the given night flag.
        val first = { night: Boolean -> app.createEffect(4, night, false).apply { setSize(720, 1600) }.sprites!!.particleParams[0] }
        assertEquals(R.drawable.overcast_night_cloud1, first(true).drawableId)
        assertEquals(R.drawable.overcast_cloud1, first(false).drawableId)
        // The ImageReader gives drawFrame a real Surface to go with the bitmap canvas.
        val surface = ImageReader.newInstance(100, 100, PixelFormat.RGBA_8888, 1).surface
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // Code 0 and code 99, which lies outside 0 to 20, both get the empty scene.
        for (type in listOf(0, 99)) {
            app.createEffect(type, true, true).apply { setSize(100, 100) }.drawFrame(Canvas(bitmap), surface)
        }
        // A fresh ARGB bitmap is fully transparent, so equality means neither frame drew anything.
        assertTrue(bitmap.sameAs(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
    }

    /**
     * From no weather the scene comes at once and fades in; between two weathers it fades out, swaps
     * at the low point and fades back in. Frames are driven as View.draw drives the view's animation.
     */
    @Test
    fun setWeatherCrossFadesToTheNewScene() {
        val view = WeatherBgView(app, null)
        val render = (view.getChildAt(0) as DynamicBg).renderThread!!
        val t0 = SystemClock.uptimeMillis()
        // Reads the view animation's alpha at t0 plus the given milliseconds, the way View.draw
        // asks for a transformation each frame.
        val frame = { ms: Long -> Transformation().also { view.animation.getTransformation(t0 + ms, it) }.alpha }
        // Polls the render thread's scene under its lock, up to 200 times at 10 ms, until it has
        // the wanted class.
        val sceneIs = { type: Class<*> -> (1..200).any { synchronized(render.lock) { render.scene }?.javaClass == type || run { Thread.sleep(10); false } } }

        view.setWeather(1, false)
        assertTrue(view.getWeatherType() == 1 && sceneIs(SunWeather::class.java))
        // From no weather the scene is there at once and fades in: alpha 0 at the start, 1 by 400
        // ms.
        assertEquals(0f, frame(0))
        assertEquals(1f, frame(400))

        // Two changes within 300 ms (wall clock) would clear the old scene at once.
        Thread.sleep(300)
        // Changing from sun to code 7 starts the fade-out; at 1000 ms the old fade-in is over and
        // alpha is still 1.
        view.setWeather(7, false)
        assertEquals(1f, frame(1000))
        val half = frame(1175)
        // Halfway down, at about 0.5, the sun scene and the old weather type are still in place.
        assertTrue(view.getWeatherType() == 1 && render.scene is SunWeather && half in 0.4f..0.6f)
        val low = frame(1360)
        // At the low point, alpha 0, both the weather type and the render thread's scene have
        // switched to rain.
        assertTrue(view.getWeatherType() == 7 && sceneIs(RainEffectLayer::class.java) && low == 0f)
        val back = listOf(frame(1370), frame(1545), frame(1800))
        println("cross-fade: fade-in 0 -> 1; sun -> rain: alpha 1, $half, swap at $low, then $back")
        // The fade-in runs as the fade-out did: 175 ms after the low point alpha is 0.5, just as
        // 175 ms into the fade-out it was about 0.5.
        assertEquals(listOf(0f, 0.5f, 1f), back)
    }

    /**
     * The listener leaves each texture to the render thread to release: the one swapped out while
     * the thread was paused (the window came back with a new texture), then the last one.
     */
    @Test
    fun renderThreadReleasesEachTextureItDrewOn() {
        val render = (WeatherBgView(app, null).getChildAt(0) as DynamicBg).renderThread!!
        val releases = java.util.concurrent.ConcurrentLinkedQueue<String>()
        // Each texture records its name on release instead of freeing anything, so the order of
        // releases can be checked.
        val texture = { name: String -> object : SurfaceTexture(false) { override fun release() { releases.add(name) } } }
        // Polls up to two seconds for at least the given number of releases, then returns them in
        // order.
        val released = { count: Int -> (1..200).any { releases.size >= count || run { Thread.sleep(10); false } }; releases.toList() }
        val first = texture("first")
        val second = texture("second")
        render.onSurfaceTextureAvailable(first, 100, 100)
        // Pausing under the lock and then sleeping lets the render thread see the pause before the
        // texture swaps.
        synchronized(render.lock) { render.paused = true }
        Thread.sleep(100)
        render.onSurfaceTextureDestroyed(first)
        render.onSurfaceTextureAvailable(second, 100, 100)
        // The texture swapped out during the pause is released, and only that one.
        assertEquals(listOf("first"), released(1))
        render.onSurfaceTextureDestroyed(second)
        // Quitting the thread releases the texture it still held.
        render.quit()
        assertEquals(listOf("first", "second"), released(2))
    }
}
