/*
 * Creates a fixed pool of snowflakes whose count and table of drawable and fall-speed pairs depend
 * on intensity, with table entries chosen by a weighted draw that favours the front. drawSnow runs
 * once per frame and draws, moves, recycles and fades each flake. Flakes move along their own
 * angle rather than straight down and turn by a small random amount each frame. Their alpha spans
 * the full 0–255 range.
 */
package weather.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Surface
import com.solmevia.weather.R
import com.solmevia.weather.bg.WeatherBgView
import weather.particle.sprite.SnowFlake
import kotlin.math.cos
import kotlin.math.sin

class SnowEffect(context: Context, width: Int, height: Int, intensity: Int) : BaseEffect(context) {
    /**
     * Created once in init and only changed after that.
     */
    val snowFlakes: MutableList<SnowFlake> = mutableListOf()
    val paint: Paint = Paint()

    init {
        val table = when (intensity) {
            1 -> snowMediumTable
            2 -> snowHeavyTable
            3 -> snowStormTable
            else -> snowLightTable
        }
        // The range is inclusive: intensity 1 yields 201 flakes, and any other unlisted intensity
        // yields 101.
        val total = when (intensity) {
            1 -> 200
            2 -> 600
            3 -> 1000
            else -> 100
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
            // A target in [153, 153.125) walks off the end and falls back to entry 0.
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
            val bitmap =
                WeatherBgView.loadBitmap(context, dropResId.toString())
            snowFlakes.add(
                SnowFlake(
                    width, height,
                    bitmap?.width ?: 0, bitmap?.height ?: 0,
                    dropResSpeed, dropResId
                )
            )
        }
    }

    /**
     * surface only gates drawing, so flakes keep moving while it is null or invalid; a missing
     * bitmap skips the flake, including its movement.
     */
    fun drawSnow(canvas: Canvas, surface: Surface?) {
        for (snowFlake in snowFlakes) {
            val bitmapCache = WeatherBgView.bitmapCache
            val bitmap =
                WeatherBgView.loadBitmap(appContext, snowFlake.resId.toString()) ?: continue
            val xDirection = snowFlake.x - bitmap.width / 2
            val yDirection = snowFlake.y - bitmap.height / 2

            // Alpha from the previous call.
            paint.alpha = snowFlake.alpha

            if (surface != null && surface.isValid) {
                canvas.drawBitmap(bitmap, xDirection.toFloat(), yDirection.toFloat(), paint)
            }

            // 更新雪花的方向和位置
            snowFlake.x -= snowFlake.drift * cos(snowFlake.angle)
            snowFlake.y += snowFlake.fallSpeed * 17 / 1000.0f * sin(snowFlake.angle)

            // 检查是否下到底部，如果下到底部，复位顶部并增加随机偏移
            if (snowFlake.y > snowFlake.screenHeight + snowFlake.bitmapHeight / 2 - 300.0f) {
                // Size is re-randomised before y is set, so the respawn height uses bitmapHeight
                // as it stands afterward; a height of 40 gives y = 180.
                snowFlake.randomizeSize()
                snowFlake.y = -snowFlake.bitmapHeight.toFloat() / 2 + 200.0f
                snowFlake.randomizeX()
                snowFlake.randomizeSpeed()
                snowFlake.randomizeAngle()
            } else {
                // 改变飞行方向，增加随机漂移
                var randomAngleChange = (Math.random() * 50.0f + -25.0f).toFloat() / 10000.0f
                snowFlake.angle += randomAngleChange
            }

            // 控制透明度
            val startFadePoint = 0.3f * snowFlake.screenHeight
            val endFadePoint = 0.7f * snowFlake.screenHeight
            snowFlake.alpha = when {
                snowFlake.y < startFadePoint -> ((snowFlake.y / startFadePoint) * 255).toInt()
                snowFlake.y > endFadePoint -> (((snowFlake.screenHeight - 300.0f - snowFlake.y) /
                        (snowFlake.screenHeight - 300.0f - endFadePoint)) * 255).toInt()
                else -> 255 // 中间部分不透明
            }.coerceIn(0, 255)
        }
    }

    companion object {
        /**
         * Pairs of drawable id and fall speed in pixels per second; entry i of 18 has weight 17 -
         * i in the draw. Speeds run 100–300.
         */
        val snowLightTable = arrayOf(
            Pair(R.drawable.snow1, 100f),
            Pair(R.drawable.snow2, 100f),
            Pair(R.drawable.snow3, 100f),
            Pair(R.drawable.snow4, 100f),
            Pair(R.drawable.snow5, 100f),
            Pair(R.drawable.snow6, 100f),
            Pair(R.drawable.snow7, 200f),
            Pair(R.drawable.snow8, 200f),
            Pair(R.drawable.snow9, 200f),
            Pair(R.drawable.snow10, 200f),
            Pair(R.drawable.snow11, 200f),
            Pair(R.drawable.snow12, 200f),
            Pair(R.drawable.snow17, 300f),
            Pair(R.drawable.snow18, 300f),
            Pair(R.drawable.snow14, 300f),
            Pair(R.drawable.snow13, 300f),
            Pair(R.drawable.snow15, 300f),
            Pair(R.drawable.snow16, 300f),
        )

        /**
         * Speeds run 300–600 px/s.
         */
        val snowMediumTable = arrayOf(
            Pair(R.drawable.snow1, 300f),
            Pair(R.drawable.snow2, 300f),
            Pair(R.drawable.snow3, 300f),
            Pair(R.drawable.snow4, 300f),
            Pair(R.drawable.snow5, 300f),
            Pair(R.drawable.snow6, 300f),
            Pair(R.drawable.snow7, 400f),
            Pair(R.drawable.snow8, 400f),
            Pair(R.drawable.snow9, 400f),
            Pair(R.drawable.snow10, 400f),
            Pair(R.drawable.snow11, 400f),
            Pair(R.drawable.snow12, 400f),
            Pair(R.drawable.snow17, 600f),
            Pair(R.drawable.snow18, 600f),
            Pair(R.drawable.snow14, 600f),
            Pair(R.drawable.snow13, 600f),
            Pair(R.drawable.snow15, 600f),
            Pair(R.drawable.snow16, 600f),
        )

        /**
         * Speeds run 400–1000 px/s.
         */
        val snowHeavyTable = arrayOf(
            Pair(R.drawable.snow1, 400f),
            Pair(R.drawable.snow2, 400f),
            Pair(R.drawable.snow3, 400f),
            Pair(R.drawable.snow4, 400f),
            Pair(R.drawable.snow5, 400f),
            Pair(R.drawable.snow6, 400f),
            Pair(R.drawable.snow7, 700f),
            Pair(R.drawable.snow8, 700f),
            Pair(R.drawable.snow9, 700f),
            Pair(R.drawable.snow10, 700f),
            Pair(R.drawable.snow11, 700f),
            Pair(R.drawable.snow12, 700f),
            Pair(R.drawable.snow17, 1000f),
            Pair(R.drawable.snow18, 1000f),
            Pair(R.drawable.snow14, 1000f),
            Pair(R.drawable.snow13, 1000f),
            Pair(R.drawable.snow15, 1000f),
            Pair(R.drawable.snow16, 1000f),

        )

        /**
         * Speeds run 700–1400 px/s.
         */
        val snowStormTable = arrayOf(
            Pair(R.drawable.snow1, 700f),
            Pair(R.drawable.snow2, 700f),
            Pair(R.drawable.snow3, 700f),
            Pair(R.drawable.snow4, 700f),
            Pair(R.drawable.snow5, 700f),
            Pair(R.drawable.snow6, 700f),
            Pair(R.drawable.snow7, 1000f),
            Pair(R.drawable.snow8, 1000f),
            Pair(R.drawable.snow9, 1000f),
            Pair(R.drawable.snow10, 1000f),
            Pair(R.drawable.snow11, 1000f),
            Pair(R.drawable.snow12, 1000f),
            Pair(R.drawable.snow17, 1400f),
            Pair(R.drawable.snow18, 1400f),
            Pair(R.drawable.snow14, 1400f),
            Pair(R.drawable.snow13, 1400f),
            Pair(R.drawable.snow15, 1400f),
            Pair(R.drawable.snow16, 1400f),
        )
    }
}
