/*
 * Builds a fixed pool of rain drops in the constructor and moves, fades and redraws them on each
 * drawRain call. Intensity 1, 2 or 3 (anything else counts as light) picks both a drop count and a
 * table of drawable and speed pairs. Each drop takes one entry by a weighted draw that favours the
 * front of the table. drawRain runs once per frame: it draws each drop, steps it down, recycles it
 * near the bottom and recomputes its alpha. Bitmaps come from WeatherBgView, keyed by the resource
 * id as a string.
 */
package weather.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Surface
import com.solmevia.weather.R
import com.solmevia.weather.bg.WeatherBgView
import weather.particle.sprite.RainDrop

class RainEffect(
    context: Context,
    width: Int,
    height: Int,
    intensity: Int
) : BaseEffect(context) {

    /**
     * Filled once in init; drawRain only changes the drops, never adds or removes any.
     */
    val rainDrops: MutableList<RainDrop> = mutableListOf()
    val paint: Paint = Paint()

    init {
        val table = when (intensity) {
            1 -> rainMediumTable
            2 -> rainHeavyTable
            3 -> rainStormTable
            else -> rainLightTable
        }
        // The range 0..total is inclusive, so intensity 0 yields 201 drops and 3 yields 1201.
        val total = when (intensity) {
            1 -> 400
            2 -> 600
            3 -> 1200
            else -> 200
        }
        for (i in 0..total) {
            // 按权重随机选取，越靠前的条目概率越大
            val weightRange = table.size - 1 + 0.5f
            val weightSum = weightRange * weightRange / 2.0f
            require(weightSum >= 0.0f) { "max should bigger than min!!!!" }
            val target = (Math.random() * weightSum).toFloat()
            var index = 0
            var accumulated = 0
            var picked: Float
            // Stops at the first index whose running total exceeds target; a target in [210,
            // 210.125) walks past the end and picked falls back to 0.
            while (true) {
                picked = index.toFloat()
                if (!(picked < weightRange)) {
                    picked = 0.0f
                    break
                }
                accumulated += (weightRange - picked).toInt()
                if (accumulated > target) {
                    break
                }
                index++
            }
            val entry = table[picked.toInt()]
            val dropResId = entry.first
            val dropResSpeed = entry.second
            val bitmapCache = WeatherBgView.bitmapCache
            // Loaded only to read its size; a null bitmap gives the drop a 0×0 size.
            val bitmap = WeatherBgView.loadBitmap(context, dropResId.toString())
            rainDrops.add(
                RainDrop(
                    width,
                    height,
                    bitmap?.width ?: 0,
                    bitmap?.height ?: 0,
                    dropResSpeed,
                    dropResId
                )
            )
        }
    }

    /**
     * surface only gates drawBitmap; positions and alpha still advance when it is null or invalid.
     */
    fun drawRain(canvas: Canvas, surface: Surface?) {
        for (rainDrop in rainDrops) {
            val bitmapCache = WeatherBgView.bitmapCache
            val bitmap =
                WeatherBgView.loadBitmap(appContext, rainDrop.resId.toString()) ?: continue
            val xDirection = rainDrop.x - bitmap.width / 2
            val yDirection = rainDrop.y - bitmap.height / 2
            // This alpha was computed on the previous call.
            paint.alpha = rainDrop.alpha
            if (surface != null && surface.isValid) {
                canvas.drawBitmap(bitmap, xDirection.toFloat(), yDirection.toFloat(), paint)
            }

            // 将单位从像素/秒转换为像素/帧
            rainDrop.y += rainDrop.speed * 17 / 1000.0f
            // With screenHeight 2000 and bitmapHeight 100, the drop resets once y passes 1750; its
            // alpha already reached 0 at 1700 (screenHeight - 300).
            if (rainDrop.y > rainDrop.screenHeight + rainDrop.bitmapHeight / 2 - 300.0f) {
                rainDrop.randomizeX()
                val maxY = -rainDrop.bitmapHeight.toFloat() / 2
                val minY = maxY - 50
                require(maxY >= minY) { "max should bigger than min!!!!" }
                // Respawn y is uniform in [-h/2 - 50, -h/2) plus 200: for h = 100, between 100 and
                // 150. The span is always 50, so the require passes.
                rainDrop.y = (Math.random() * (maxY - minY) + minY).toFloat() + 200.0f
                rainDrop.randomizeSpeed()
            }

            // 控制透明度
            val startFadePoint = 0.3f * rainDrop.screenHeight
            val endFadePoint = 0.7f * rainDrop.screenHeight
            rainDrop.alpha = when {
                rainDrop.y < startFadePoint -> ((rainDrop.y / startFadePoint) * 120).toInt()
                rainDrop.y > endFadePoint -> (((rainDrop.screenHeight - 300.0f
                        - rainDrop.y) / (rainDrop.screenHeight - 300.0f - endFadePoint)) * 120).toInt()
                else -> 120
            }.coerceIn(0, 120) // 确保透明度在合法范围内
        }
    }

    companion object {
        /**
         * Pairs of drawable id and speed in pixels per second; earlier entries are drawn more
         * often. 21 entries at 2000–3000 px/s.
         */
        val rainLightTable: Array<Pair<Int, Float>> =
            arrayOf(
                Pair(R.drawable.heavy_rain3, 2000f), Pair(R.drawable.heavy_rain3, 2000f),
                Pair(R.drawable.heavy_rain3, 2000f), Pair(R.drawable.heavy_rain3, 2000f),
                Pair(R.drawable.heavy_rain1, 2000f), Pair(R.drawable.heavy_rain1, 2000f),
                Pair(R.drawable.heavy_rain1, 2000f), Pair(R.drawable.heavy_rain1, 2000f),
                Pair(R.drawable.heavy_rain2, 2000f), Pair(R.drawable.heavy_rain1, 2000f),
                Pair(R.drawable.heavy_rain2, 2000f), Pair(R.drawable.heavy_rain1, 2500f),
                Pair(R.drawable.heavy_rain2, 2500f), Pair(R.drawable.heavy_rain1, 2500f),
                Pair(R.drawable.heavy_rain2, 2500f), Pair(R.drawable.heavy_rain6, 2500f),
                Pair(R.drawable.heavy_rain7, 2500f), Pair(R.drawable.heavy_rain5, 2500f),
                Pair(R.drawable.heavy_rain9, 3000f), Pair(R.drawable.heavy_rain11, 3000f),
                Pair(R.drawable.heavy_rain10, 3000f)
            )

        /**
         * 21 entries at 2000–4000 px/s.
         */
        val rainMediumTable: Array<Pair<Int, Float>> =
            arrayOf(
                Pair(R.drawable.heavy_rain3, 2000f), Pair(R.drawable.heavy_rain3, 2000f),
                Pair(R.drawable.heavy_rain3, 2000f), Pair(R.drawable.heavy_rain3, 2000f),
                Pair(R.drawable.heavy_rain1, 2000f), Pair(R.drawable.heavy_rain1, 2000f),
                Pair(R.drawable.heavy_rain1, 2000f), Pair(R.drawable.heavy_rain1, 2000f),
                Pair(R.drawable.heavy_rain2, 2000f), Pair(R.drawable.heavy_rain1, 2000f),
                Pair(R.drawable.heavy_rain2, 2000f), Pair(R.drawable.heavy_rain1, 3000f),
                Pair(R.drawable.heavy_rain2, 3000f), Pair(R.drawable.heavy_rain1, 3000f),
                Pair(R.drawable.heavy_rain2, 3000f), Pair(R.drawable.heavy_rain6, 3000f),
                Pair(R.drawable.heavy_rain7, 3000f), Pair(R.drawable.heavy_rain5, 3000f),
                Pair(R.drawable.heavy_rain9, 4000f), Pair(R.drawable.heavy_rain11, 4000f),
                Pair(R.drawable.heavy_rain10, 4000f)
            )

        /**
         * 21 entries at 6000–8000 px/s.
         */
        val rainHeavyTable: Array<Pair<Int, Float>> =
            arrayOf(
                Pair(R.drawable.heavy_rain3, 6000f), Pair(R.drawable.heavy_rain3, 6000f),
                Pair(R.drawable.heavy_rain3, 6000f), Pair(R.drawable.heavy_rain3, 6000f),
                Pair(R.drawable.heavy_rain1, 6000f), Pair(R.drawable.heavy_rain1, 6000f),
                Pair(R.drawable.heavy_rain1, 6000f), Pair(R.drawable.heavy_rain1, 6000f),
                Pair(R.drawable.heavy_rain2, 6000f), Pair(R.drawable.heavy_rain1, 6000f),
                Pair(R.drawable.heavy_rain2, 6000f), Pair(R.drawable.heavy_rain1, 7000f),
                Pair(R.drawable.heavy_rain2, 7000f), Pair(R.drawable.heavy_rain1, 7000f),
                Pair(R.drawable.heavy_rain2, 7000f), Pair(R.drawable.heavy_rain6, 7000f),
                Pair(R.drawable.heavy_rain7, 7000f), Pair(R.drawable.heavy_rain5, 7000f),
                Pair(R.drawable.heavy_rain9, 8000f), Pair(R.drawable.heavy_rain11, 8000f),
                Pair(R.drawable.heavy_rain10, 8000f)
            )

        /**
         * 23 entries, so weightRange is 22.5 and the weights run 22 down to 0; 3000–8000 px/s.
         */
        val rainStormTable: Array<Pair<Int, Float>> =
            arrayOf(
                Pair(R.drawable.heavy_rain3, 3000f), Pair(R.drawable.heavy_rain3, 3000f),
                Pair(R.drawable.heavy_rain3, 3000f), Pair(R.drawable.heavy_rain3, 3000f),
                Pair(R.drawable.heavy_rain1, 3000f), Pair(R.drawable.heavy_rain1, 3000f),
                Pair(R.drawable.heavy_rain1, 3000f), Pair(R.drawable.heavy_rain1, 3000f),
                Pair(R.drawable.heavy_rain2, 3000f), Pair(R.drawable.heavy_rain1, 3000f),
                Pair(R.drawable.heavy_rain2, 3000f), Pair(R.drawable.heavy_rain1, 6000f),
                Pair(R.drawable.heavy_rain2, 6000f), Pair(R.drawable.heavy_rain1, 6000f),
                Pair(R.drawable.heavy_rain2, 6000f), Pair(R.drawable.heavy_rain6, 6000f),
                Pair(R.drawable.heavy_rain7, 6000f), Pair(R.drawable.heavy_rain5, 6000f),
                Pair(R.drawable.heavy_rain9, 8000f), Pair(R.drawable.heavy_rain9, 8000f),
                Pair(R.drawable.heavy_rain9, 8000f), Pair(R.drawable.heavy_rain11, 8000f),
                Pair(R.drawable.heavy_rain10, 8000f)
            )
    }
}
