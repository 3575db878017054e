/*
 * Heavy-snow layer that pairs the seven heavy_snow_cloud sprites with a SnowEffect drawn on each
 * onDraw. onSetup must run after the base has set width and height, since the effect is sized from
 * them; until it runs, effect is null and onDraw draws nothing. The day and night sprite sets are
 * identical and, as in HeavySnowCloudLayer, their fifth argument ignores layerCount.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.SnowEffect;
import weather.particle.sprite.CloudSprite;

public final class HeavySnowEffectLayer extends BaseWeatherAnimator {

  /**
   * Stays null until onSetup, which replaces it with a new instance on every call.
   */
  public SnowEffect effect;

  /**
   * includeParticles is forwarded to the base unchanged, while CloudyCloudLayer, FogCloudLayer and
   * HazeCloudLayer always pass true.
   */
  public HeavySnowEffectLayer(Context context, boolean dark, boolean includeParticles) {
    super(context, dark, includeParticles);
  }

  @Override
  public final void onSetup() {
    // The last argument is 1 here and 0 in SnowEffectLayer; that is the only difference between
    // the two effects' construction.
    effect = new SnowEffect(context, width, height, 1);
  }

  @Override
  public final CloudSprite[] createSprites() {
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
  public final CloudSprite[] createSpriteLayer() {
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

  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
    // Guards onDraw calls made before onSetup has created the effect.
    if (effect != null) {
      effect.drawSnow(canvas, surface);
    }
  }
}
