/*
 * Builds a cloud-only heavy snow scene for BaseWeatherAnimator. onSetup and onDraw do nothing and
 * hasParticles reports false, so everything shown comes from the sprite sets. Both sprite methods
 * build the same seven clouds from the inherited width, height and scale, each cloud with its own
 * drawable. The constructor passes both flags through unchanged.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import com.solmevia.weather.R;

public final class HeavySnowWeather extends BaseWeatherAnimator{
    public HeavySnowWeather(Context context , boolean dualLayer , boolean realLayer){
        super(context, dualLayer , realLayer);
    }

    /**
     * The hooks are empty because this scene has nothing to create before drawing and nothing to
     * paint per frame beyond the sprites.
     */
    @Override
    public final void onSetup(){}
    @Override
    public final void onDraw(Canvas canvas, Surface surface){}
    @Override
    public final boolean hasParticles(){return false;}

    /**
     * Each cloud has its own drawable, and x, y and the fifth argument are design values times
     * scale. At scale 0.5 the third cloud lands at x 874.5, y 857.25, with a fifth value of 5.
     */
    @Override
    public final CloudSprite[] createSprites() {
        return new CloudSprite[]{
                new CloudSprite(this.width, this.height, this.scale * 746.5f, this.scale * 198.5f, this.scale * 30.0f, R.drawable.heavy_snow_cloud1),
                new CloudSprite(this.width, this.height, this.scale * 952.5f, this.scale * 469.5f, this.scale * 20.0f, R.drawable.heavy_snow_cloud2),
                new CloudSprite(this.width, this.height, this.scale * 1749.0f, this.scale * 1714.5f, this.scale * 10.0f, R.drawable.heavy_snow_cloud3),
                new CloudSprite(this.width, this.height, this.scale * 1284.0f, this.scale * 1114.0f, this.scale * 20.0f, R.drawable.heavy_snow_cloud4),
                new CloudSprite(this.width, this.height, this.scale * 1229.5f, this.scale * 619.0f, this.scale * 10.0f, R.drawable.heavy_snow_cloud5),
                new CloudSprite(this.width, this.height, this.scale * 94.5f, this.scale * 1476.5f, this.scale * 10.0f, R.drawable.heavy_snow_cloud6),
                new CloudSprite(this.width, this.height, this.scale * 687.5f, this.scale * 1567.0f, this.scale * 20.0f, R.drawable.heavy_snow_cloud7)
        };
    }

    /**
     * Returns the same list as createSprites, entry for entry, but as new objects, so the two
     * layers share no CloudSprite instances. Any change to one cloud has to be made in both
     * methods to keep the layers matched.
     */
    @Override
    public final CloudSprite[] createSpriteLayer() {

        return new CloudSprite[]{
                new CloudSprite(this.width, this.height, this.scale * 746.5f, this.scale * 198.5f, this.scale * 30.0f, R.drawable.heavy_snow_cloud1),
                new CloudSprite(this.width, this.height, this.scale * 952.5f, this.scale * 469.5f, this.scale * 20.0f, R.drawable.heavy_snow_cloud2),
                new CloudSprite(this.width, this.height, this.scale * 1749.0f, this.scale * 1714.5f, this.scale * 10.0f, R.drawable.heavy_snow_cloud3),
                new CloudSprite(this.width, this.height, this.scale * 1284.0f, this.scale * 1114.0f, this.scale * 20.0f, R.drawable.heavy_snow_cloud4),
                new CloudSprite(this.width, this.height, this.scale * 1229.5f, this.scale * 619.0f, this.scale * 10.0f, R.drawable.heavy_snow_cloud5),
                new CloudSprite(this.width, this.height, this.scale * 94.5f, this.scale * 1476.5f, this.scale * 10.0f, R.drawable.heavy_snow_cloud6),
                new CloudSprite(this.width, this.height, this.scale * 687.5f, this.scale * 1567.0f, this.scale * 20.0f, R.drawable.heavy_snow_cloud7)
        };
    }
}
