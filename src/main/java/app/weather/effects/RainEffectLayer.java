/*
 * Rain layer with five night cloud sprites, two day cloud sprites and a RainEffect created in
 * onSetup with 0 as its last argument; RainEffectAltLayer is otherwise the same but passes 1. The
 * constructor always passes true to the base.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.RainEffect;
import weather.particle.sprite.CloudSprite;

public final class RainEffectLayer extends BaseWeatherAnimator {

  /**
   * Stays null until onSetup, so onDraw must tolerate its absence; onSetup replaces it on every
   * call.
   */
  public RainEffect effect;

  public RainEffectLayer(Context context, boolean dark) {
    super(context, dark, true);
  }

  @Override
  public final void onSetup() {
    effect = new RainEffect(context, width, height, 0);
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    CloudSprite[] sprites = new CloudSprite[5];
    // Example with scale 1.25: the first night sprite gets x 1193.125, y 126.25 and fifth argument
    // 25; layerCount plays no part.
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
    // Without this check a draw before onSetup would dereference null.
    if (effect != null) {
      effect.drawRain(canvas, surface);
    }
  }
}
