/*
 * Builds an overcast scene made only of clouds. The constructor always passes true as the third
 * base-class flag, and the setup and draw hooks are empty. Both sprite methods place five clouds
 * at the same positions by day and night; only the drawables differ.
 */
package app.weather.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Surface;

import weather.particle.sprite.CloudSprite;
import com.solmevia.weather.R;

public final class OvercastWeather extends BaseWeatherAnimator{
	public OvercastWeather(Context context , boolean dualLayer){
		super(context, dualLayer, true);
	}


	@Override
	public final void onSetup(){}
	@Override
	public final void onDraw(Canvas canvas, Surface surface){}
	@Override
	public final boolean hasParticles(){return false;}
	/**
	 * Each drawable except the third is used twice at different x offsets. The fifth argument is
	 * scaled by both scale and layerCount, so with scale 2 and layerCount 2 the first cloud gets
	 * 20 × 2 × 2 = 80, while the last, at base 3, gets 12.
	 */
	@Override
	public final CloudSprite[] createSprites() {
		return new CloudSprite[]{
				new CloudSprite(this.width, this.height, this.scale * 948,  this.scale * 814,  (20.0f * this.scale * this.layerCount) , R.drawable.overcast_cloud1),
				new CloudSprite(this.width, this.height, this.scale * 2316, this.scale * 814,  (20.0f * this.scale * this.layerCount) , R.drawable.overcast_cloud1),
				new CloudSprite(this.width, this.height, this.scale * 654,  this.scale * 683.5f, (40.0f * this.scale * this.layerCount) , R.drawable.overcast_cloud2),
				new CloudSprite(this.width, this.height, this.scale * 3590.7f,  this.scale * 683.5f, (40.0f * this.scale * this.layerCount) , R.drawable.overcast_cloud2),
				new CloudSprite(this.width, this.height, this.scale * 372,  this.scale * 1081.5f, (3.0f * this.scale * this.layerCount) , R.drawable.overcast_cloud3)
		};
	}

	/**
	 * Keep this array in step with createSprites: entry order, positions and fifth-argument
	 * factors match one to one, and only the night drawables differ.
	 */
	@Override
	public final CloudSprite[] createSpriteLayer() {
		return new CloudSprite[]{

			new CloudSprite(this.width, this.height, this.scale * 948,  this.scale * 814,  (20.0f * this.scale * this.layerCount) , R.drawable.overcast_night_cloud1),
			new CloudSprite(this.width, this.height, this.scale * 2316, this.scale * 814,  (20.0f * this.scale * this.layerCount) , R.drawable.overcast_night_cloud1),
			new CloudSprite(this.width, this.height, this.scale * 654,  this.scale * 683.5f, (40.0f * this.scale * this.layerCount) , R.drawable.overcast_night_cloud2),
			new CloudSprite(this.width, this.height, this.scale * 3590.7f,  this.scale * 683.5f, (40.0f * this.scale * this.layerCount) , R.drawable.overcast_night_cloud2),
			new CloudSprite(this.width, this.height, this.scale * 372,  this.scale * 1081.5f, (3.0f * this.scale * this.layerCount) , R.drawable.overcast_night_cloud3)
		};
	}
}
