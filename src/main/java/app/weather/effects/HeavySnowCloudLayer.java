/*
 * Heavy-snow cloud layer building seven sprites from heavy_snow_cloud1 to heavy_snow_cloud7.
 * createSprites and createSpriteLayer return the same drawables at the same positions, so there is
 * no separate night artwork here. Unlike the cloudy, fog and haze layers, the fifth CloudSprite
 * argument is not multiplied by layerCount, so it depends on scale alone.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.sprite.CloudSprite;

public final class HeavySnowCloudLayer extends BaseWeatherAnimator {

  public HeavySnowCloudLayer(Context context, boolean dark) {
    super(context, dark, true);
  }

  /**
   * No setup work: unlike HeavySnowEffectLayer, no SnowEffect is created, so this class
   * contributes only clouds.
   */
  @Override
  public final void onSetup() {
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    CloudSprite[] sprites = new CloudSprite[7];
    // With scale 2 the first sprite gets x 1493, y 397 and fifth argument 60, whatever layerCount
    // is.
    sprites[0] = new CloudSprite(width, height, scale * 746.5f, scale * 198.5f, scale * 30.0f, R.drawable.heavy_snow_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 952.5f, scale * 469.5f, scale * 20.0f, R.drawable.heavy_snow_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 1749.0f, scale * 1714.5f, scale * 10.0f, R.drawable.heavy_snow_cloud3);
    sprites[3] = new CloudSprite(width, height, scale * 1284.0f, scale * 1114.0f, scale * 20.0f, R.drawable.heavy_snow_cloud4);
    sprites[4] = new CloudSprite(width, height, scale * 1229.5f, scale * 619.0f, scale * 10.0f, R.drawable.heavy_snow_cloud5);
    sprites[5] = new CloudSprite(width, height, scale * 94.5f, scale * 1476.5f, scale * 10.0f, R.drawable.heavy_snow_cloud6);
    sprites[6] = new CloudSprite(width, height, scale * 687.5f, scale * 1567.0f, scale * 20.0f, R.drawable.heavy_snow_cloud7);
    return sprites;
  }

  @Override
  public final CloudSprite[] createSprites() {
    // Each call builds fresh CloudSprite objects, so the two arrays never share instances even
    // though their arguments match.
    CloudSprite[] sprites = new CloudSprite[7];
    sprites[0] = new CloudSprite(width, height, scale * 746.5f, scale * 198.5f, scale * 30.0f, R.drawable.heavy_snow_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 952.5f, scale * 469.5f, scale * 20.0f, R.drawable.heavy_snow_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 1749.0f, scale * 1714.5f, scale * 10.0f, R.drawable.heavy_snow_cloud3);
    sprites[3] = new CloudSprite(width, height, scale * 1284.0f, scale * 1114.0f, scale * 20.0f, R.drawable.heavy_snow_cloud4);
    sprites[4] = new CloudSprite(width, height, scale * 1229.5f, scale * 619.0f, scale * 10.0f, R.drawable.heavy_snow_cloud5);
    sprites[5] = new CloudSprite(width, height, scale * 94.5f, scale * 1476.5f, scale * 10.0f, R.drawable.heavy_snow_cloud6);
    sprites[6] = new CloudSprite(width, height, scale * 687.5f, scale * 1567.0f, scale * 20.0f, R.drawable.heavy_snow_cloud7);
    return sprites;
  }

  @Override
  public final boolean hasParticles() {
    return false;
  }

  /**
   * Empty, as there is no effect to draw.
   */
  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
  }
}
