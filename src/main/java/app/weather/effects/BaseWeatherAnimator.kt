/*
 * Base for animated weather backgrounds. `setSize` builds the cloud particles, and stars when
 * applicable, for the given size, then calls `onSetup`. Each `drawFrame` call draws stars, then
 * clouds, then the subclass's `onDraw`, and it advances star alpha and cloud positions as it goes.
 * Until `setSize` has run, only `onDraw` is reached.
 */
package app.weather.effects

import android.content.Context
import android.graphics.Canvas
import android.view.Surface
import com.solmevia.weather.bg.WeatherBgView
import weather.particle.ParticleEffect
import weather.particle.StarField
import weather.particle.sprite.CloudSprite

abstract class BaseWeatherAnimator(@JvmField val context: Context, @JvmField val dualLayer: Boolean, flag: Boolean) {
	@JvmField var width = 0
	@JvmField var height = 0
	var sprites: ParticleEffect? = null
	var starField: StarField? = null
	@JvmField val scale = 0.7f;
	@JvmField val layerCount = 3
    abstract fun hasParticles(): Boolean
    abstract fun createSprites(): Array<CloudSprite>
    abstract fun createSpriteLayer(): Array<CloudSprite>
    abstract fun onDraw(canvas: Canvas, surface: Surface?)
    abstract fun onSetup()

    /**
     * Each call rebuilds the cloud set from scratch, so positions from earlier frames are
     * discarded.
     */
    fun setSize(width: Int, height: Int) {
		this.width = width
		this.height = height
        // Dual layer uses createSpriteLayer plus stars when hasParticles; single layer uses
        // createSprites and never creates stars.
        if (this.dualLayer) {
            val cloudSprites = createSpriteLayer()
            this.sprites = ParticleEffect(this.context, width, height, cloudSprites)
            if (hasParticles()) {
				starField = StarField(this.context, width, height)
			}
		} else {
		    this.sprites = ParticleEffect(this.context, width, height, this.createSprites())
        }
        // Runs last, so subclasses see the freshly built sprites and stars.
        this.onSetup()
    }

    fun drawFrame(canvas: Canvas?, surface: Surface?) {
        starField?.let { sField ->
            for (star in sField.stars) {
                // A missing bitmap skips the star entirely, including its alpha update for this
                // frame.
                val img = WeatherBgView.loadBitmap(sField.appContext, star.drawableId.toString()) ?: continue
                val x = star.x - img.width.toFloat() / 2.0f
                val left = star.y - img.height.toFloat() / 2.0f
                val srcWidth = star.width
                val srcHeight = star.height
                val src = sField.srcRect
                src.set(0, 0, srcWidth, srcHeight)
                val entryScale = star.scale
                val offy = entryScale * srcHeight.toFloat() + left
                val dest = sField.dstRect
                // The rectangle starts half a bitmap up and left of the star's point and spans its
                // size times scale. For example, x=100 with a 40-wide bitmap, star width 40 and
                // scale 0.5 gives left 80 and right 100.
                dest.set(x.toInt(), left.toInt(), (entryScale * srcWidth.toFloat() + x).toInt(), offy.toInt())
                sField.paint.alpha = star.alpha
                // Drawing is skipped on an invalid surface, but the twinkle state below still
                // advances.
                if (surface != null && surface.isValid) {
                    canvas!!.drawBitmap(img, src, dest, sField.paint)
                }
                // twinkle: fade down to 60, then back up to baseAlpha + 50
                var alpha = star.alpha
                if (star.fading) {
                    alpha -= 10
                    if (alpha < 60) {
                        star.alpha = 60
                        star.fading = false
                        continue
                    }
                    star.alpha = alpha
                    continue
                }
                alpha += 10
                val maxAlpha = star.baseAlpha + 50
                if (alpha > maxAlpha) {
                    star.alpha = maxAlpha
                    if (++star.cycleCount > star.maxCycles) {
                        star.cycleCount = 0
                        star.fading = true
                    }
                    continue
                }
                star.alpha = alpha
            }
        }

        sprites?.let { sp ->
            for (cloud in sp.particleParams) {
                val img = WeatherBgView.loadBitmap(sp.appContext, cloud.drawableId.toString()) ?: continue
                cloud.width = img.width
                cloud.height = img.height
                val bitmapWidth = img.width
                val bitmapHeight = img.height
                sp.srcRect.set(0, 0, bitmapWidth, bitmapHeight)
                // The destination is three half-widths on each side of the cloud's point, using
                // integer halves. For example, a 101-wide bitmap gives 50*3=150 per side, 300 wide
                // in total.
                val left = (cloud.x - (img.width / 2) * 3.0f).toInt()
                val top = (cloud.y - (img.height / 2) * 3.0f).toInt()
                val right = ((img.width / 2) * 3.0f + cloud.x).toInt()
                val bottom = ((img.height / 2) * 3.0f + cloud.y).toInt()
                sp.dstRect.set(left, top, right, bottom)
                if (surface != null && surface.isValid) {
                    canvas!!.drawBitmap(img, sp.srcRect, sp.dstRect, sp.paint)
                }
                // scroll left by a fixed step each frame; wrap around once fully off screen
                cloud.x -= cloud.speed * 17L / 1000.0f / 2.7f
                // The wrap triggers once the destination's right edge reaches 0. The cloud then
                // restarts with its left edge at about `resetX`.
                if (cloud.x < -(cloud.width / 2) * 3.0f) {
                    cloud.x = cloud.width / 2.0f * 3.0f + cloud.resetX
                }
            }
        }
        // This is called on every frame even without sprites or a valid surface, and a null canvas
        // throws here.
        this.onDraw(canvas!!, surface)
	}
}
