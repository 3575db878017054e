/*
 * Rain cloud layer without any particle effect: createSpriteLayer returns five rain_night_cloud
 * sprites and createSprites only two rain_cloud sprites, so the day and night sets differ in count
 * as well as artwork. Values are scaled design constants; layerCount is not used.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.sprite.CloudSprite;

public final class RainCloudLayer extends BaseWeatherAnimator {

  /**
   * includeParticles goes straight to the base; this class never reads it.
   */
  public RainCloudLayer(Context context, boolean dark, boolean includeParticles) {
    super(context, dark, includeParticles);
  }

  @Override
  public final void onSetup() {
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    CloudSprite[] sprites = new CloudSprite[5];
    sprites[0] = new CloudSprite(width, height, scale * 954.5f, scale * 101.0f, scale * 20.0f, R.drawable.rain_night_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 140.5f, scale * 387.0f, scale * 40.0f, R.drawable.rain_night_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 326.5f, scale * 411.5f, scale * 50.0f, R.drawable.rain_night_cloud3);
    sprites[3] = new CloudSprite(width, height, scale * 1100.0f, scale * 327.0f, scale * 30.0f, R.drawable.rain_night_cloud4);
    sprites[4] = new CloudSprite(width, height, scale * 1253.0f, scale * 678.5f, scale * 10.0f, R.drawable.rain_night_cloud5);
    return sprites;
  }

  @Override
  public final CloudSprite[] createSprites() {
    CloudSprite[] sprites = new CloudSprite[2];
    // With scale 0.8 the first day sprite gets x 1000, y 598.8 and fifth argument 8.
    sprites[0] = new CloudSprite(width, height, scale * 1250.0f, scale * 748.5f, scale * 10.0f, R.drawable.rain_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 928.5f, scale * 352.5f, scale * 30.0f, R.drawable.rain_cloud2);
    return sprites;
  }

  @Override
  public final boolean hasParticles() {
    return false;
  }

  /**
   * Draws nothing; RainEffectLayer is the variant that adds a rain effect.
   */
  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
  }
}
