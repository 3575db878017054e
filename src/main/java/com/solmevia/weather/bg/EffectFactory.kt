/*
 * Maps an integer weather type to the animator that draws its scene, with a private no-op animator
 * as the fallback. Several types share one scene: 2 and 3, 6 and 19, and 10 and 18. Only types 9,
 * 11, 12, 13, 15 and 17 pass flag on; every other type ignores it. Negative values, 0 and anything
 * above 19 all fall through to EmptyEffect, so a caller never gets null.
 */
package com.solmevia.weather.bg

import android.content.Context
import android.graphics.Canvas
import android.view.Surface
import app.weather.effects.BaseWeatherAnimator
import app.weather.effects.CloudyCloudLayer
import app.weather.effects.DrizzleWeather
import app.weather.effects.FogCloudLayer
import app.weather.effects.HazeCloudLayer
import app.weather.effects.HeavySnowCloudLayer
import app.weather.effects.HeavySnowEffectLayer
import app.weather.effects.HeavySnowWeather
import app.weather.effects.OvercastWeather
import app.weather.effects.RainCloudLayer
import app.weather.effects.RainEffectAltLayer
import app.weather.effects.RainEffectLayer
import app.weather.effects.RainWeather
import app.weather.effects.SandStormWeather
import app.weather.effects.SnowEffectLayer
import app.weather.effects.SunWeather
import app.weather.effects.ThunderWeather
import weather.particle.sprite.CloudSprite

/**
 * The animated scene for a weather type, with the night sprite set when [isNight]; [flag] goes to
 * the scenes that take it. Type 0 or an unknown type gives a scene that draws nothing.
 */
fun Context.createEffect(type: Int, isNight: Boolean, flag: Boolean): BaseWeatherAnimator = when (type) {
    1 -> SunWeather(this, isNight)
    2, 3 -> CloudyCloudLayer(this, isNight)
    4 -> OvercastWeather(this, isNight)
    5 -> FogCloudLayer(this, isNight)
    6, 19 -> SandStormWeather(this, isNight)
    7 -> RainEffectLayer(this, isNight)
    8 -> RainEffectAltLayer(this, isNight)
    9 -> RainCloudLayer(this, isNight, flag)
    10, 18 -> ThunderWeather(this, isNight)
    11 -> DrizzleWeather(this, isNight, flag)
    12 -> SnowEffectLayer(this, isNight, flag)
    13 -> HeavySnowEffectLayer(this, isNight, flag)
    14 -> HeavySnowCloudLayer(this, isNight)
    15 -> HeavySnowWeather(this, isNight, flag)
    16 -> HazeCloudLayer(this, isNight)
    17 -> RainWeather(this, isNight, flag)
    else -> EmptyEffect(this)
}

/** The scene of no weather: no clouds, no stars, no particles. */
private class EmptyEffect(context: Context) : BaseWeatherAnimator(context, false, false) {
    /**
     * It reports no particles and builds empty sprite arrays, so setup and drawing have nothing to
     * work on.
     */
    override fun hasParticles() = false
    override fun createSprites() = emptyArray<CloudSprite>()
    override fun createSpriteLayer() = emptyArray<CloudSprite>()
    override fun onSetup() = Unit
    /**
     * Nothing is drawn on any frame.
     */
    override fun onDraw(canvas: Canvas, surface: Surface?) = Unit
}
