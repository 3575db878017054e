/*
 * Haze layer supplying five cloud sprites per set, the haze_cloud drawables from createSprites and
 * the haze_night_cloud ones from createSpriteLayer, with the same positions and fifth arguments in
 * both. Each value is a design constant times scale, the fifth also times layerCount; the layer
 * draws nothing else and reports no particles.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import com.solmevia.weather.R;

import weather.particle.sprite.CloudSprite;

public final class HazeCloudLayer extends BaseWeatherAnimator {

  public HazeCloudLayer(Context context, boolean isDark) {
    super(context, isDark, true);
  }

  @Override
  public final void onSetup() {
  }

  @Override
  public final CloudSprite[] createSpriteLayer() {
    CloudSprite[] sprites = new CloudSprite[5];
    // Sprites 0 and 1 share a drawable and y and differ only in x (4839 vs 687); sprites 3 and 4
    // likewise (3149.2 vs 1013.2).
    sprites[0] = new CloudSprite(width, height, scale * 4839 * 1F, scale * 1541 * 1F, scale * 40f * layerCount, R.drawable.haze_night_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 687 * 1F, scale * 1541 * 1F, 40f * scale * layerCount, R.drawable.haze_night_cloud1);
    // With scale 0.25 and layerCount 2 this sprite gets x 266.35, y 374 and fifth argument 15.
    sprites[2] = new CloudSprite(width, height, scale * 1065.4f, scale * 1496, 30f * scale * layerCount, R.drawable.haze_night_cloud2);
    sprites[3] = new CloudSprite(width, height, scale * 3149.2f, scale * 1531.5f, scale * 50f * layerCount, R.drawable.haze_night_cloud3);
    sprites[4] = new CloudSprite(width, height, scale * 1013.2f, scale * 1531.5f, scale * 50f * layerCount, R.drawable.haze_night_cloud3);
    return sprites;
  }

  @Override
  public final CloudSprite[] createSprites() {
    CloudSprite[] sprites = new CloudSprite[5];
    // Same numbers as the night set; only the drawables change.
    sprites[0] = new CloudSprite(width, height, scale * 4839 * 1F, scale * 1541 * 1F, scale * 40f * layerCount, R.drawable.haze_cloud1);
    sprites[1] = new CloudSprite(width, height, scale * 687 * 1F, scale * 1541 * 1F, 40f * scale * layerCount, R.drawable.haze_cloud1);
    sprites[2] = new CloudSprite(width, height, scale * 1065.4f, scale * 1496, 30f * scale * layerCount, R.drawable.haze_cloud2);
    sprites[3] = new CloudSprite(width, height, scale * 3149.2f, scale * 1531.5f, scale * 50f * layerCount, R.drawable.haze_cloud3);
    sprites[4] = new CloudSprite(width, height, scale * 1013.2f, scale * 1531.5f, scale * 50f * layerCount, R.drawable.haze_cloud3);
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
