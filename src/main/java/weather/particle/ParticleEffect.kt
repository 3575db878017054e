/*
 * Holds a fixed array of cloud sprites plus one Paint and two empty Rects for drawing them; no
 * drawing or update logic is defined here.
 */
package weather.particle

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import weather.particle.sprite.CloudSprite

class ParticleEffect(context: Context, width: Int, height: Int, particleParams: Array<CloudSprite>) : BaseEffect(context) {
    val particleParams: Array<CloudSprite> =
        particleParams
    val paint: Paint = Paint()
    val srcRect: Rect = Rect()
    val dstRect: Rect = Rect()
}
