/*
 * Loads the sun bitmap once and builds a SunParticle sized from it. It also prepares source and
 * destination rects for drawing the sun enlarged against the background.
 */
package weather.particle

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import com.solmevia.weather.R
import com.solmevia.weather.bg.WeatherBgView
import sprite.SunParticle

class SunLayer(context: Context, bgWidth: Int, bgHeight: Int) : BaseEffect(context) {

    @JvmField
    val paint = Paint()

    @JvmField
    val sun: SunParticle

    @JvmField
    val srcRect = Rect()

    @JvmField
    val dstRect = Rect()

    init {
        val bitmap = WeatherBgView.loadBitmap(context, R.drawable.sun_light.toString())
        // If the bitmap fails to load, the particle and both rects fall back to zero size.
        sun = SunParticle(bgWidth, bgHeight, bitmap?.width ?: 0, bitmap?.height ?: 0)

        val sunWidth = bitmap?.width ?: 0
        val sunHeight = bitmap?.height ?: 0
        srcRect.set(0, 0, sunWidth, sunHeight)
        // The destination is 3.4 times the source, truncated. For example, a 100 by 80 bitmap maps
        // to 340 by 272.
        dstRect.set(0, 0, (sunWidth * 3.4f).toInt(), (sunHeight * 3.4f).toInt())

    }



}
