/*
 * Builds a cloud-only drizzle scene for BaseWeatherAnimator. The setup and per-frame draw hooks
 * are empty and no particles are reported, so the whole look comes from two sprite sets built from
 * the inherited width, height and scale. createSprites returns two rain clouds and
 * createSpriteLayer returns five night clouds.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import com.solmevia.weather.R;

public final class DrizzleWeather extends BaseWeatherAnimator{
    public DrizzleWeather(Context context , boolean dualLayer , boolean realLayer){
        super(context, dualLayer , realLayer);
    }


    @Override
    public final void onSetup(){}
    @Override
    public final void onDraw(Canvas canvas, Surface surface){}
    @Override
    public final boolean hasParticles(){return false;}

    /**
     * These are the same two clouds, positions and drawables as RainWeather.createSprites. Every
     * x, y and fifth argument is multiplied by scale, so at a scale of 2 the first cloud sits at x
     * 2500, y 1497.
     */
    @Override
    public final CloudSprite[] createSprites() {
        return new CloudSprite[]{
                new CloudSprite(this.width, this.height, this.scale * 1250.0f, this.scale * 748.5f, this.scale * 10.0f, R.drawable.rain_cloud1),
                new CloudSprite(this.width, this.height, this.scale * 928.5f, this.scale * 352.5f, this.scale * 30.0f, R.drawable.rain_cloud2)
        };
    }

    /**
     * The x values and drawables match RainWeather's night layer, but each y is 70 scaled units
     * smaller; for example, the first cloud uses 101 here against 171 there.
     */
    @Override
    public final CloudSprite[] createSpriteLayer() {

        return new CloudSprite[]{
                new CloudSprite(this.width, this.height, this.scale * 954.5f, this.scale * 101.0f, this.scale * 20.0f, R.drawable.rain_night_cloud1),
                new CloudSprite(this.width, this.height, this.scale * 140.5f, this.scale * 387.0f, this.scale * 40.0f, R.drawable.rain_night_cloud2),
                new CloudSprite(this.width, this.height, this.scale * 326.5f, this.scale * 411.5f, this.scale * 50.0f, R.drawable.rain_night_cloud3),
                new CloudSprite(this.width, this.height, this.scale * 1100, this.scale * 327.0f, this.scale * 30.0f, R.drawable.rain_night_cloud4),
                new CloudSprite(this.width, this.height, this.scale * 1253.0f, this.scale * 678.5f, this.scale * 10.0f, R.drawable.rain_night_cloud5)
        };
    }
}
