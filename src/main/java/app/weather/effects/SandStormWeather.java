/*
 * Builds a sand storm scene from clouds alone. The third base flag is fixed to true and the hooks
 * are empty. Both sprite methods return the same five clouds, which reuse three drawables.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import com.solmevia.weather.R;

public final class SandStormWeather extends BaseWeatherAnimator{
    public SandStormWeather(Context context , boolean dualLayer){
        super(context , dualLayer, true);
    }


    @Override
    public final void onSetup(){}
    @Override
    public final void onDraw(Canvas canvas, Surface surface){}
    @Override
    public final boolean hasParticles(){return false;}
    /**
     * Positions follow scale, but the fifth argument is a plain constant. At a scale of 2 the
     * first cloud moves to x 1440, y 1414 while its fifth argument stays 56.6. Entries one and
     * five share a drawable, as do three and four, and each pair is spaced far apart in x.
     */
    @Override
    public final CloudSprite[] createSprites() {
        return new CloudSprite[]{
                new CloudSprite(this.width , this.height , this.scale * 720,  this.scale * 707,  56.6f , R.drawable.sand_storm_cloud1),
                new CloudSprite(this.width , this.height , this.scale * 2844.9f,  this.scale * 749.9f,  41.2f , R.drawable.sand_storm_cloud2),
                new CloudSprite(this.width , this.height , this.scale * 1244.2f,  this.scale * 914.9f,  37.6f , R.drawable.sand_storm_cloud3),
                new CloudSprite(this.width , this.height , this.scale * 5612.2f,  this.scale * 914.9f,  48.5f , R.drawable.sand_storm_cloud3),
                new CloudSprite(this.width , this.height , this.scale * 4240.3f,  this.scale * 706.8f,  39.1f , R.drawable.sand_storm_cloud1),
        };
    }

    /**
     * This is a copy of createSprites built from new instances. Edit both methods together to keep
     * the day and night layers matching.
     */
    @Override
    public final CloudSprite[] createSpriteLayer() {

        return new CloudSprite[]{
                new CloudSprite(this.width, this.height, this.scale * 720, this.scale * 707, 56.6f, R.drawable.sand_storm_cloud1),
                new CloudSprite(this.width, this.height, this.scale * 2844.9f, this.scale * 749.9f, 41.2f, R.drawable.sand_storm_cloud2),
                new CloudSprite(this.width, this.height, this.scale * 1244.2f, this.scale * 914.9f, 37.6f, R.drawable.sand_storm_cloud3),
                new CloudSprite(this.width, this.height, this.scale * 5612.2f, this.scale * 914.9f, 48.5f, R.drawable.sand_storm_cloud3),
                new CloudSprite(this.width, this.height, this.scale * 4240.3f, this.scale * 706.8f, 39.1f, R.drawable.sand_storm_cloud1),
        };
    }
}
