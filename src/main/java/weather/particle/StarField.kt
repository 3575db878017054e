/*
 * Builds a field of star sprites at construction. Each star gets a drawable drawn at random with a
 * bias toward the first entries of the table, its bitmap size and the background size. The paint
 * and the two rects are held for drawing the stars.
 */
package weather.particle

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import com.solmevia.weather.R
import com.solmevia.weather.bg.WeatherBgView
import sprite.StarParticle

class StarField(context: Context, bgWidth: Int, bgHeight: Int) : BaseEffect(context){

    companion object {
        /**
         * Repeated entries add weight: the same drawable at several positions raises its overall
         * chance on top of the positional bias.
         */
        private val starDrawables = arrayOf(
            R.drawable.star8, R.drawable.star8,
            R.drawable.star8, R.drawable.star9,
            R.drawable.star9, R.drawable.star9,
            R.drawable.star1, R.drawable.star1
        )
    }


    val stars = arrayListOf<StarParticle>()

    val paint = Paint()

    init {
        // The range is inclusive, so 201 stars are created.
        for (i in 0..200) {
            // weighted pick: lower indices come up more often
            val max = 7 + 0.5f
            val total = max * max / 2f
            require(total >= 0f) { "max should bigger than min!!!!" }
            val target = (Math.random() * total).toFloat()
            var picked = 0f
            var step = 0
            var sum = 0
            while (step < max) {
                sum += (max - step).toInt()
                // If target is 28 or more, no sum exceeds it, so picked stays 0.
                if (sum > target) {
                    picked = step.toFloat()
                    break
                }
                step++
            }
            val drawable = starDrawables[picked.toInt()]
            // A null bitmap gives the star a size of 0 by 0 rather than failing.
            val bitmap = WeatherBgView.loadBitmap(context, drawable.toString())
            stars.add(StarParticle(bgWidth, bgHeight, bitmap?.width ?: 0, bitmap?.height ?: 0, drawable))
        }
    }

    val srcRect = Rect()

    val dstRect = Rect()

}
