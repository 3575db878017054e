/*
 * Runs level-0 rain and snow effects for 1000 frames under Robolectric's native graphics, after
 * checking how many particles each level makes, and checks every particle's lowest y and that each
 * one is sent back up at least once.
 */
package weather.particle

import android.graphics.Canvas
import com.solmevia.weather.bg.BitmapCache
import com.solmevia.weather.bg.WeatherBgView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ParticleRecycleTest {
    private val context = RuntimeEnvironment.getApplication()
    private val h = 800

    /**
     * Over many frames (drawing skipped, as on an invalid surface) every drop and flake falls to
     * the bottom line, never past it, and comes back in near the top, faded in from 0.
     */
    @Test
    fun rainAndSnowRecycleAtTheBottom() {
        // The cache WeatherBgView sets up, so frames don't decode the bitmaps again.
        WeatherBgView.bitmapCache = BitmapCache(16 * 1024)
        // Each level adds 200 drops and 100 flakes: 201, 401, 601 drops and 101, 201 flakes.
        assertEquals(listOf(201, 401, 601), (0..2).map { RainEffect(context, 400, h, it).rainDrops.size })
        assertEquals(listOf(101, 201), (0..1).map { SnowEffect(context, 400, h, it).snowFlakes.size })
        val rain = RainEffect(context, 400, h, 0)
        val snow = SnowEffect(context, 400, h, 0)
        val recycled = HashSet<Any>()
        repeat(1000) {
            // Rain comes first, then snow, so flake i's old y is at index rainDrops.size + i.
            val before = rain.rainDrops.map { it.y } + snow.snowFlakes.map { it.y }
            rain.drawRain(Canvas(), null)
            snow.drawSnow(Canvas(), null)
            rain.rainDrops.forEachIndexed { i, d ->
                assertTrue(d.y <= h + d.bitmapHeight / 2 - 300f)
                if (d.y < before[i]) recycled += d.also { assertTrue(d.y < 200 && d.alpha < 120) }
            }
            snow.snowFlakes.forEachIndexed { i, f ->
                assertTrue(f.y <= h + f.bitmapHeight / 2 - 300f)
                // Flakes may reach y 200 and any alpha under 255, looser than drops.
                if (f.y < before[rain.rainDrops.size + i]) recycled += f.also { assertTrue(f.y <= 200 && f.alpha < 255) }
            }
        }
        println("particles: ${recycled.size} of ${rain.rainDrops.size} drops + ${snow.snowFlakes.size} flakes recycled in 1000 frames")
        // All 302 particles (201 drops, 101 flakes) must each have moved up at some frame.
        assertEquals(rain.rainDrops.size + snow.snowFlakes.size, recycled.size)
    }
}
