/*
 * Fog layer with four cloud sprites per set: createSprites uses the fog_cloud drawables and
 * createSpriteLayer the fog_night_cloud ones, with positions and fifth arguments identical between
 * the two sets. There is no particle effect and no custom drawing.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.sprite.CloudSprite;

public final class FogCloudLayer extends BaseWeatherAnimator {

  public FogCloudLayer(Context context, boolean isDark) {
    super(context, isDark, true);
  }

  @Override
  public final void onSetup() {
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    CloudSprite[] sprites = new CloudSprite[4];
    // Example with scale 1.5 and layerCount 1: this sprite gets x 711, y 2400 and fifth argument
    // 60.
    sprites[0] = new CloudSprite(width, height, scale * 474.0f, scale * 1600.0f, 40.0f * scale * layerCount, R.drawable.fog_night_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 3312.0f, scale * 1600.0f, scale * 50.0f * layerCount, R.drawable.fog_night_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 852.0f, scale * 1600.0f, 50.0f * scale * layerCount, R.drawable.fog_night_cloud2);
    sprites[3] = new CloudSprite(width, height, scale * 1248.0f, scale * 1426.5f, scale * 30.0f * layerCount, R.drawable.fog_night_cloud3);
    return sprites;
  }

  @Override
  public final CloudSprite[] createSprites() {
    CloudSprite[] sprites = new CloudSprite[4];
    // Three sprites share the unscaled y of 1600; fog_cloud2 appears twice, at x 3312 and 852.
    sprites[0] = new CloudSprite(width, height, scale * 474.0f, scale * 1600.0f, 40.0f * scale * layerCount, R.drawable.fog_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 3312.0f, scale * 1600.0f, scale * 50.0f * layerCount, R.drawable.fog_cloud2);
    sprites[2] = new CloudSprite(width, height, scale * 852.0f, scale * 1600.0f, 50.0f * scale * layerCount, R.drawable.fog_cloud2);
    sprites[3] = new CloudSprite(width, height, scale * 1248.0f, scale * 1426.5f, scale * 30.0f * layerCount, R.drawable.fog_cloud3);
    return sprites;
  }

  @Override
  public final boolean hasParticles() {
    return false;
  }

  @Override
  public final void onDraw(Canvas canvas, Surface surface) {
  }
}
