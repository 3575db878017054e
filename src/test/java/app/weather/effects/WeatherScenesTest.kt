/*
 * Tests the weather scenes that the factory builds, one scene per weather type, by drawing frames
 * into a shared 720x1600 bitmap and reading back particle state. Each scene gets its size first,
 * and then every frame() call clears the bitmap, draws once and counts the non-zero pixels. The
 * helper methods check that clouds drift and wrap and that rain drops fall and recycle, and the
 * tests chain these helpers on one scene. Because each frame moves the particles forward, every
 * check reads a position, draws one frame, and compares the new value with one 17 ms step worked
 * out from that position.
 */
package app.weather.effects

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.media.ImageReader
import com.solmevia.weather.bg.createEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import weather.particle.RainEffect
import weather.particle.SnowEffect
import kotlin.math.cos
import kotlin.math.sin

/** One scene per family from the factory, drawn frame by frame as DynamicBg's render thread draws it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherScenesTest {
    private val w = 720
    private val h = 1600
    private val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    // The scenes draw only on a valid surface; an ImageReader's is one, the bitmap takes the pixels.
    private val surface = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 1).surface

    /**
     * The casts in the tests show the types used: 1 is the sun scene, 7 rain, 10 thunder and 12
     * snow, with 5 used for fog. setSize runs before any frame so the scene is laid out for the
     * full bitmap.
     */
    private fun scene(type: Int, night: Boolean) =
        RuntimeEnvironment.getApplication().createEffect(type, night, true).apply { setSize(w, h) }

    /** Draws one frame on a cleared bitmap; returns how many pixels it painted. */
    private fun frame(scene: BaseWeatherAnimator): Int {
        // The bitmap is reused across frames and scenes, so without this clear the count below
        // would include pixels left by earlier frames.
        bitmap.eraseColor(0)
        scene.drawFrame(Canvas(bitmap), surface)
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        // A pixel counts when any channel is non-zero, so a fully transparent black pixel (0) is
        // not counted as painted.
        return px.count { it != 0 }
    }

    /** The clouds paint, drift left each frame, and one past the left edge comes back at the right. */
    private fun cloudsDriftAndWrap(scene: BaseWeatherAnimator, name: String) {
        // This is the scene's live list: the frames change these objects in place, so reading x
        // after frame() gives the new position.
        val clouds = scene.sprites!!.particleParams
        val painted = frame(scene)
        // The snapshot is taken after the first frame, so the next frame alone makes the
        // difference that is asserted below.
        val before = clouds.map { it.x }
        frame(scene)
        // Each cloud moves left by speed * 0.017 / 2.7 per frame; for example, speed 100 moves it
        // about 0.63 px.
        clouds.forEachIndexed { i, c -> assertEquals(before[i] - c.speed * 17 / 1000f / 2.7f, c.x, 1e-3f) }
        val c = clouds[0]
        // This puts cloud 0 one and a half widths to the left of the screen, which is past the
        // point where it wraps.
        c.x = -(c.width / 2) * 3f
        frame(scene)
        // The wrapped cloud lands exactly one and a half widths to the right of the right edge,
        // with no drift added in that frame; for example, width 400 gives 720 + 600 = 1320.
        assertEquals(c.width / 2f * 3f + w, c.x, 1e-3f)
        println("$name: first frame paints $painted px; ${clouds.size} clouds, cloud 0 at ${before[0]} moved, wrapped to ${c.x}")
        assertTrue(painted > 0)
    }

    /** A drop mid-screen falls by its speed; one at the bottom line comes back near the top. */
    private fun rainFallsAndRecycles(rain: RainEffect, scene: BaseWeatherAnimator, name: String) {
        // The drop is taken from the top half so that one frame moves it without reaching the
        // recycle line.
        val drop = rain.rainDrops.first { it.y < h / 2 }
        val bottom = rain.rainDrops.last()
        // This places the drop so that y minus half its bitmap height is h - 300, which is 1300
        // for this 1600 px height.
        bottom.y = h - 300f + bottom.bitmapHeight / 2
        val y0 = drop.y
        frame(scene)
        // A drop falls speed * 17 / 1000 px per frame; for example, speed 600 falls 10.2 px.
        assertEquals(y0 + drop.speed * 17 / 1000f, drop.y, 0.01f)
        // A recycled drop only has to land above y 200 and somewhere within the screen width, not
        // at one exact spot.
        assertTrue(bottom.y < 200 && bottom.x in 0f..w.toFloat())
        println("$name: ${rain.rainDrops.size} drops; one fell $y0 -> ${drop.y}, the bottom one went back to y ${bottom.y}")
    }

    @Test
    fun sunnyDayGlareSwings() {
        val sun = scene(1, false) as SunWeather
        val painted = frame(sun)
        // One frame swings the glare from 0 to 0.055 degrees.
        assertEquals(0.055f, sun.sunLayer.sun.angle, 1e-6f)
        // Just below the 7 degree limit, so the next step would cross it.
        sun.sunLayer.sun.angle = 6.99f
        frame(sun)
        // The angle is clamped exactly to 7 and the reversing flag is set, so the following frame
        // moves it back below 7.
        assertEquals(7f, sun.sunLayer.sun.angle)
        assertTrue(sun.sunLayer.sun.reversing)
        frame(sun)
        println("sunny day: glare ${sun.sunLayer.dstRect} paints $painted px, swings 0 -> 0.055 deg, turns at 7 -> ${sun.sunLayer.sun.angle}")
        // The day sun scene has no cloud sprites, so its sprite particle list is empty.
        assertTrue(painted > 0 && sun.sunLayer.sun.angle < 7f && sun.sprites!!.particleParams.isEmpty())
    }

    @Test
    fun sunnyNightStarsTwinkle() {
        val night = scene(1, true)
        val stars = night.starField!!.stars
        // The alpha and fading state are read before the frame, because the frame changes both.
        val before = stars.map { it.alpha to it.fading }
        val painted = frame(night)
        var changed = 0
        stars.forEachIndexed { i, s ->
            val (a, fading) = before[i]
            // A fading star loses 10 alpha but not below 60, and any other star gains 10 up to
            // baseAlpha + 50; for example, fading at 65 gives 60, and rising at 140 with base 100
            // gives 150.
            val expected = if (fading) maxOf(a - 10, 60) else minOf(a + 10, s.baseAlpha + 50)
            assertEquals(expected, s.alpha)
            if (s.alpha != a) changed++
        }
        println("sunny night: ${stars.size} stars paint $painted px, $changed changed alpha in one frame")
        // Stars already sitting at their floor or cap do not change, so the test only asks that
        // more than half of them change.
        assertTrue(painted > 0 && changed > stars.size / 2)
    }

    @Test
    fun fogCloudsDriftAndWrap() = cloudsDriftAndWrap(scene(5, false), "fog")

    @Test
    fun rainAndThunderFallAndRecycle() {
        // The cloud check and then the rain check run on this same scene, so the rain check starts
        // from the frames the cloud check already drew.
        val rain = scene(7, false) as RainEffectLayer
        cloudsDriftAndWrap(rain, "rain")
        rainFallsAndRecycles(rain.effect, rain, "rain")
        // Thunder is built as a night scene, and its thunderParticles object supplies the drops.
        val thunder = scene(10, true) as ThunderWeather
        cloudsDriftAndWrap(thunder, "thunder")
        rainFallsAndRecycles(thunder.thunderParticles, thunder, "thunder")
    }

    @Test
    fun snowFallsAndRecycles() {
        val snow = scene(12, false) as SnowEffectLayer
        cloudsDriftAndWrap(snow, "snow")
        val flake = snow.effect.snowFlakes.first { it.y < h / 2 }
        val bottom = snow.effect.snowFlakes.last()
        bottom.y = h - 300f + bottom.bitmapHeight / 2
        // The angle is read before the frame, because the flake moves along the angle it had when
        // the frame started.
        val (x0, y0, angle) = Triple(flake.x, flake.y, flake.angle)
        frame(snow)
        // The fall is fallSpeed * 0.017 * sin(angle), while the sideways move is drift *
        // cos(angle) with no time factor; at an angle of π/2 the flake falls straight down.
        assertEquals(y0 + flake.fallSpeed * 17 / 1000f * sin(angle), flake.y, 0.01f)
        assertEquals(x0 - flake.drift * cos(angle), flake.x, 0.01f)
        // Unlike a rain drop, a recycled flake comes back to exactly 200 minus half its bitmap
        // height.
        assertEquals(200f - bottom.bitmapHeight / 2f, bottom.y, 0.01f)
        println("snow: ${snow.effect.snowFlakes.size} flakes; one fell $y0 -> ${flake.y}, the bottom one went back to y ${bottom.y}")
    }
}
