/*
 * Same rain cloud sets as RainCloudLayer, five night sprites and two day sprites, plus a
 * RainEffect built in onSetup and drawn on each onDraw. It differs from RainEffectLayer only in
 * passing 1 rather than 0 as the effect's last argument.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.RainEffect;
import weather.particle.sprite.CloudSprite;

public final class RainEffectAltLayer extends BaseWeatherAnimator {

  /**
   * Null until onSetup runs; each onSetup call replaces it with a fresh effect sized to the
   * current width and height.
   */
  public RainEffect effect;

  public RainEffectAltLayer(Context context, boolean dark) {
    super(context, dark, true);
  }

  @Override
  public final void onSetup() {
    // width and height must already be set by the base before this runs, since the effect is
    // constructed from them.
    effect = new RainEffect(context, width, height, 1);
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
    sprites[0] = new CloudSprite(width, height, scale * 1250.0f, scale * 748.5f, scale * 10.0f, R.drawable.rain_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 928.5f, scale * 352.5f, scale * 30.0f, R.drawable.rain_cloud2);
    return sprites;
  }

  @Override
  public final boolean hasParticles() {
    return false;
  }

  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
    // Skips drawing when onSetup has not yet created the effect.
    if (effect != null) {
      effect.drawRain(canvas, surface);
    }
  }
}
