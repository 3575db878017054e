/*
 * Keeps one drop's position, speed and alpha. The y initializer and the init block spread every
 * new drop independently over the screen. The effect calls randomizeX and randomizeSpeed again
 * when it re-places a drop at the top.
 */
package weather.particle.sprite

import kotlin.random.Random

/**
 * One rain drop of a RainEffect: a drawable falling at [speed] px/s, placed at random across the
 * screen and re-placed by the effect when it reaches the bottom.
 */
class RainDrop(
    val screenWidth: Int,
    val screenHeight: Int,
    bitmapWidth: Int,
    val bitmapHeight: Int,
    private val baseSpeed: Float,
    val resId: Int
) {
    var x = 0f
    /** Starts anywhere on the screen, so the first frames already show falling rain. */
    var y = Random.nextFloat() * screenHeight
    var speed = baseSpeed
    var alpha = 0

    /**
     * Runs after the property initializers, so it overwrites the zero x and the unscaled speed set
     * above.
     */
    init {
        randomizeX()
        randomizeSpeed()
    }

    fun randomizeX() {
        x = Random.nextFloat() * screenWidth
    }

    /** A speed within 20 % of the drop's table speed. */
    fun randomizeSpeed() {
        // The factor spans 0.8 up to 1.2. For example, a baseSpeed of 500 gives a speed from 400
        // up to 600 px/s.
        speed = baseSpeed * (0.8f + Random.nextFloat() * 0.4f)
    }
}
