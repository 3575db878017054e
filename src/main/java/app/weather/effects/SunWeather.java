/*
 * Draws an animated sun with no clouds. When dualLayer is false, onSetup creates a SunLayer;
 * onDraw then rotates the sun light bitmap about the canvas origin and advances its swing angle
 * each frame. When dualLayer is true, no SunLayer exists, onDraw draws nothing and hasParticles
 * reports true.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import sprite.SunParticle;
import com.solmevia.weather.R;
import com.solmevia.weather.bg.WeatherBgView;
import weather.particle.SunLayer;

public final class SunWeather extends BaseWeatherAnimator {
	public SunLayer sunLayer;

	public SunWeather(Context context, boolean dualLayer) {
		super(context, dualLayer , true);
	}

	@Override
	public final void onSetup() {
		if (!dualLayer) {
			this.sunLayer = new SunLayer(this.context, this.width, this.height);
		}

	}


	@Override
	public final boolean hasParticles() {
		if(dualLayer){
			return true;
		}return false;
	}

	@Override
	public final void onDraw(Canvas canvas, Surface surface) {
		if (this.sunLayer != null && this.sunLayer.sun != null) {
			SunParticle sun = this.sunLayer.sun;
			// save and restore confine the rotation to this bitmap, so later drawing is not
			// tilted. The bitmap is loaded through WeatherBgView on every frame.
			canvas.save();
			canvas.rotate(sun.angle, 0.0f, 0.0f);
			Bitmap bitmap = WeatherBgView.Companion.loadBitmap(this.sunLayer.getAppContext(), String.valueOf(R.drawable.sun_light));
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, this.sunLayer.srcRect, this.sunLayer.dstRect, this.sunLayer.paint);
			}

			canvas.restore();
			// Swing between -7 and 7 degrees, moving faster near the centre than at the ends.
			float eq = Math.abs(sun.angle) / 7.0f;
			// At angle 0, eq is 0 and the division gives infinity, which is clamped to 0.055. At
			// 3.5, eq is 0.5 and the step is 0.026. At 7 the step is the minimum, 0.013.
			float rawStep =  0.013f / eq;
			float step = rawStep > 0.055f ? 0.055f :  ((rawStep < 0.013f) ? 0.013f : rawStep);
			if (!sun.reversing) {
				sun.angle += step;
			} else {
				sun.angle -= step;
			}

			// Pinning the angle at the bound and flipping reversing turns the swing around on the
			// next frame.
			if (sun.angle > 7.0f) {
				sun.angle = 7.0f;
				sun.reversing = true;
			} else if (sun.angle < -7.0f) {
				sun.angle = -7.0f;
				sun.reversing = false;
			}

		}
	}



	@Override
	public final CloudSprite[] createSprites() {
		return new CloudSprite[0];
	}

	@Override
	public final CloudSprite[] createSpriteLayer() {
		return new CloudSprite[0];
	}
}
