/*
 * Supplies five cloud sprites for a cloudy sky: createSprites uses the cloudy_cloud drawables and
 * createSpriteLayer the cloudy_night_cloud ones, while onDraw draws nothing and hasParticles
 * reports false. Every position and the fifth CloudSprite argument are design constants multiplied
 * by the inherited scale, and the fifth is also multiplied by layerCount.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.sprite.CloudSprite;

public final class CloudyCloudLayer extends BaseWeatherAnimator {

  public CloudyCloudLayer(Context context, boolean isDark) {
    super(context, isDark, true);
  }

  @Override
  public final void onSetup() {
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    // Example with scale 0.5 and layerCount 2: the first sprite gets 843.5 and 278 as its position
    // arguments and 30 as its fifth argument.
    CloudSprite[] cloudSprites = new CloudSprite[5];
    cloudSprites[0] = new CloudSprite(width, height, scale * 1687, scale * 556, scale * 30f * layerCount, R.drawable.cloudy_night_cloud1);
    cloudSprites[1] = new CloudSprite(width, height, scale * 1087, scale * 598, 30f * scale * layerCount, R.drawable.cloudy_night_cloud1);
    cloudSprites[2] = new CloudSprite(width, height, scale * 1272, scale * 284.5f, scale * 20f * layerCount, R.drawable.cloudy_night_cloud2);
    cloudSprites[3] = new CloudSprite(width, height, scale * 699, scale * 276, 45f * scale * layerCount, R.drawable.cloudy_night_cloud3);
    cloudSprites[4] = new CloudSprite(width, height, scale * 543, scale * 559, scale * 20f * layerCount, R.drawable.cloudy_night_cloud4);
    return cloudSprites;
  }

  @Override
  public final CloudSprite[] createSprites() {
    CloudSprite[] cloudSprites = new CloudSprite[5];
    // Day positions differ from the night set; cloudy_cloud4 is placed twice, at x 110.8 and
    // 2202.8 before scaling.
    cloudSprites[0] = new CloudSprite(width, height, scale * 493.2f, scale * 1456.8f, 20f * scale * layerCount, R.drawable.cloudy_cloud1);
    cloudSprites[1] = new CloudSprite(width, height, scale * 747.9f, scale * 1082.5f, 40f * scale * layerCount, R.drawable.cloudy_cloud2);
    cloudSprites[2] = new CloudSprite(width, height, scale * 1272.2f, scale * 1219.3f, 15f * scale * layerCount, R.drawable.cloudy_cloud3);
    cloudSprites[3] = new CloudSprite(width, height, scale * 110.8f, scale * 1082.7f, scale * 60f * layerCount, R.drawable.cloudy_cloud4);
    cloudSprites[4] = new CloudSprite(width, height, scale * 2202.8f, scale * 1082.7f, scale * 60f * layerCount, R.drawable.cloudy_cloud4);
    return cloudSprites;
  }

  @Override
  public final boolean hasParticles() {
    return false;
  }

  /**
   * Adds no drawing of its own beyond the sprite arrays.
   */
  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
  }
}
