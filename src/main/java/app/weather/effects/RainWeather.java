/*
 * Builds a rain scene that pairs two clouds with particle effects. onSetup builds a RainEffect and
 * a SnowEffect sized to the inherited width and height, and onDraw paints rain, then mist, on each
 * frame. Both effect fields stay null until onSetup runs.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import com.solmevia.weather.R;
import weather.particle.RainEffect;
import weather.particle.SnowEffect;

public final class RainWeather extends BaseWeatherAnimator {
	public RainEffect rainParticles;
	public SnowEffect mistParticles;

	public RainWeather(Context context, boolean dualLayer , boolean realLayer) {
		super(context, dualLayer , realLayer);
	}

	/**
	 * Each call builds new effects from the width and height at that moment, replacing any earlier
	 * ones. Both effects are given 0 as their last argument.
	 */
	@Override
	public final void onSetup() {
		this.rainParticles =  new RainEffect(this.context, this.width, this.height , 0);
		this.mistParticles =  new SnowEffect(this.context, this.width, this.height , 0);
	}

	@Override
	public final void onDraw(Canvas canvas, Surface surface) {
		// These checks let onDraw run before onSetup without a NullPointerException. Drawing rain
		// first means the mist is painted over it.
		if (this.rainParticles != null) {
			this.rainParticles.drawRain(canvas,surface);
		}
		if (this.mistParticles != null) {
			this.mistParticles.drawSnow(canvas,surface);
		}

	}

	@Override
	public final boolean hasParticles(){return false;}

	/**
	 * Fills a fixed two-slot array. The clouds, positions and drawables match DrizzleWeather's day
	 * layer exactly.
	 */
	@Override
	public final CloudSprite[] createSprites() {
		CloudSprite[] spriteArr = new CloudSprite[2];

		spriteArr[0] = new CloudSprite(this.width, this.height,
				this.scale * 1250.0f, this.scale * 748.5f, this.scale * 10.0f, R.drawable.rain_cloud1);

		spriteArr[1] = new CloudSprite(this.width, this.height,
				this.scale * 928.5f, this.scale * 352.5f, this.scale * 30.0f, R.drawable.rain_cloud2);
		return spriteArr;

	}

	/**
	 * These are five night clouds whose y values are 70 scaled units larger than DrizzleWeather's.
	 * At scale 1 the first cloud is at y 171 instead of 101.
	 */
	@Override
	public final CloudSprite[] createSpriteLayer() {

		return new CloudSprite[]{
				new CloudSprite(this.width, this.height, this.scale * 954.5f, this.scale * 171.0f, this.scale * 20.0f, R.drawable.rain_night_cloud1),
				new CloudSprite(this.width, this.height, this.scale * 140.5f, this.scale * 457.0f, this.scale * 40.0f, R.drawable.rain_night_cloud2),
				new CloudSprite(this.width, this.height, this.scale * 326.5f, this.scale * 481.5f, this.scale * 50.0f, R.drawable.rain_night_cloud3),
				new CloudSprite(this.width, this.height, this.scale * 1100, this.scale * 427.0f, this.scale * 30.0f, R.drawable.rain_night_cloud4),
				new CloudSprite(this.width, this.height, this.scale * 1253.0f, this.scale * 748.5f, this.scale * 10.0f, R.drawable.rain_night_cloud5)
		};
	}
}
