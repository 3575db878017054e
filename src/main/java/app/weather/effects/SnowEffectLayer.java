/*
 * Snow layer combining four snow_cloud sprites with a SnowEffect that onSetup builds from the
 * current width and height and onDraw renders. createSprites and createSpriteLayer return the same
 * four drawables at the same positions. It matches HeavySnowEffectLayer in structure, but passes 0
 * to SnowEffect instead of 1 and uses four sprites instead of seven.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.SnowEffect;
import weather.particle.sprite.CloudSprite;

public final class SnowEffectLayer extends BaseWeatherAnimator {

  /**
   * Null before onSetup; reassigned on each onSetup call.
   */
  public SnowEffect effect;

  public SnowEffectLayer(Context context, boolean dark, boolean includeParticles) {
    super(context, dark, includeParticles);
  }

  @Override
  public final void onSetup() {
    effect = new SnowEffect(context, width, height, 0);
  }

  @Override
  public final CloudSprite[] createSprites() {
    CloudSprite[] sprites = new CloudSprite[4];
    // With scale 0.5 the first sprite gets x 290.25, y 100 and fifth argument 20, with no
    // layerCount factor.
    sprites[0] = new CloudSprite(width, height, scale * 580.5f, scale * 200.0f, scale * 40.0f, R.drawable.snow_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 1469.0f, scale * 783.5f, scale * 30.0f, R.drawable.snow_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 845.0f, scale * 1299.0f, scale * 10.0f, R.drawable.snow_cloud3);
    sprites[3] = new CloudSprite(width, height, scale * 687.5f, scale * 1566.0f, scale * 20.0f, R.drawable.snow_cloud4);
    return sprites;
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    CloudSprite[] sprites = new CloudSprite[4];
    sprites[0] = new CloudSprite(width, height, scale * 580.5f, scale * 200.0f, scale * 40.0f, R.drawable.snow_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 1469.0f, scale * 783.5f, scale * 30.0f, R.drawable.snow_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 845.0f, scale * 1299.0f, scale * 10.0f, R.drawable.snow_cloud3);
    sprites[3] = new CloudSprite(width, height, scale * 687.5f, scale * 1566.0f, scale * 20.0f, R.drawable.snow_cloud4);
    return sprites;
  }

  @Override
  public final boolean hasParticles() {
    return false;
  }

  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
    // Drawing is skipped until onSetup has created the effect.
    if (effect != null) {
      effect.drawSnow(canvas, surface);
    }
  }
}
