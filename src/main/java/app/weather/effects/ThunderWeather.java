/*
 * Builds a thunderstorm scene. onSetup creates one RainEffect with 2 as its last argument, where
 * RainWeather passes 0, and onDraw draws it on each frame once it exists. Both sprite methods
 * build the same six thunder clouds from the inherited width, height and scale. The constructor
 * always passes true as the third base flag.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import com.solmevia.weather.R;
import weather.particle.RainEffect;

public final class ThunderWeather extends BaseWeatherAnimator{
    /**
     * The field is null until onSetup runs, and onDraw skips drawing while it is null.
     */
    public RainEffect thunderParticles;

    public ThunderWeather(Context context , boolean dualLayer){
        super(context , dualLayer , true);
    }

    @Override
    public final void onSetup(){
        // Each call replaces the effect with a new one sized to the current width and height.
        this.thunderParticles = new RainEffect(this.context, this.width, this.height , 2);
    }
    @Override
    public final void onDraw(Canvas canvas, Surface surface){
        if(thunderParticles != null){
            this.thunderParticles.drawRain(canvas,surface);
        }
    }
    @Override
    public final boolean hasParticles(){return false;}

    /**
     * There are six clouds, one drawable each, and all x, y and fifth values scale with scale. For
     * example, at scale 1.5 the first cloud sits at x 4403.1, y 561.9, with a fifth value of
     * 71.55.
     */
    @Override
    public final CloudSprite[] createSprites() {
        return new CloudSprite[]{
                new CloudSprite(this.width, this.height, this.scale * 2935.4f, this.scale * 374.6f, this.scale * 47.7f, R.drawable.thunder_cloud1),
                new CloudSprite(this.width, this.height, this.scale * 1441.8f, this.scale * 308.6f, this.scale * 47.7f, R.drawable.thunder_cloud2),
                new CloudSprite(this.width, this.height, this.scale * 449.0f, this.scale * 485.3f, this.scale * 60.0f, R.drawable.thunder_cloud3),
                new CloudSprite(this.width, this.height, this.scale * 1831.2f, this.scale * 325.4f, this.scale * 47.7f, R.drawable.thunder_cloud4),
                new CloudSprite(this.width, this.height, this.scale * 1458.0f, this.scale * 376.4f, this.scale * 48.9f, R.drawable.thunder_cloud5),
                new CloudSprite(this.width, this.height, this.scale * 3845.8f, this.scale * 377.8f, this.scale * 47.7f, R.drawable.thunder_cloud6)
        };
    }

    /**
     * Returns the same six entries as createSprites, built as separate instances, so changes must
     * be made in both methods to keep the two layers alike.
     */
    @Override
    public final CloudSprite[] createSpriteLayer() {

            return new CloudSprite[]{
                    new CloudSprite(this.width, this.height, this.scale * 2935.4f, this.scale * 374.6f, this.scale * 47.7f, R.drawable.thunder_cloud1),
                    new CloudSprite(this.width, this.height, this.scale * 1441.8f, this.scale * 308.6f, this.scale * 47.7f, R.drawable.thunder_cloud2),
                    new CloudSprite(this.width, this.height, this.scale * 449.0f, this.scale * 485.3f, this.scale * 60.0f, R.drawable.thunder_cloud3),
                    new CloudSprite(this.width, this.height, this.scale * 1831.2f, this.scale * 325.4f, this.scale * 47.7f, R.drawable.thunder_cloud4),
                    new CloudSprite(this.width, this.height, this.scale * 1458.0f, this.scale * 376.4f, this.scale * 48.9f, R.drawable.thunder_cloud5),
                    new CloudSprite(this.width, this.height, this.scale * 3845.8f, this.scale * 377.8f, this.scale * 47.7f, R.drawable.thunder_cloud6)
            };
    }
}
