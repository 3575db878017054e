/*
 * Keeps one flake's position, size, speed and heading. The init block randomises all four, and the
 * effect can call each randomize function again when it re-places a flake. drift turns the current
 * fallSpeed into a per-frame distance, so a new speed changes the step at once.
 */
package weather.particle.sprite

import kotlin.random.Random

/**
 * One flake of a SnowEffect: falls at [fallSpeed] px/s along [angle] (radians, PI/2 straight down),
 * drifting sideways as the angle wanders; re-placed by the effect at the bottom.
 */
class SnowFlake(
    val screenWidth: Int,
    val screenHeight: Int,
    bitmapWidth: Int,
    private val baseBitmapHeight: Int,
    private val baseSpeed: Float,
    val resId: Int
) {
    var x = 0f
    /** Starts anywhere on the screen, so the first frames already show falling snow. */
    var y = Random.nextFloat() * screenHeight
    var fallSpeed = baseSpeed
    var angle = (Math.PI / 2).toFloat()
    var alpha = 0
    var bitmapHeight = baseBitmapHeight

    /** Distance moved per 17 ms frame, split by the effect into its sideways and downward parts. */
    val drift: Float
        get() = fallSpeed * 17 / 1000.0f

    /**
     * Replaces the defaults above (full bitmap height, base speed, straight down) with random
     * values; each call draws from Random independently.
     */
    init {
        randomizeSize()
        randomizeX()
        randomizeSpeed()
        randomizeAngle()
    }

    /** A height between half and all of the bitmap's. */
    fun randomizeSize() {
        // The factor lies in [0.5, 1.0), and toInt truncates. For example, a base height of 40
        // gives 20 up to 39 px.
        bitmapHeight = (baseBitmapHeight * (0.5f + Random.nextFloat() * 0.5f)).toInt()
    }

    fun randomizeX() {
        x = Random.nextFloat() * screenWidth
    }

    /** A speed within 20 % of the flake's table speed. */
    fun randomizeSpeed() {
        // For example, a baseSpeed of 100 gives 80 up to 120 px/s, so drift per frame runs from
        // 1.36 to 2.04 px.
        fallSpeed = baseSpeed * (0.8f + Random.nextFloat() * 0.4f)
    }

    /** Straight down give or take 0.3 rad. */
    fun randomizeAngle() {
        // (nextFloat - 0.5) spans [-0.5, 0.5), and times 0.6 that is ±0.3 rad. The angle therefore
        // lies between about 1.27 and 1.87 rad around PI/2.
        angle = (Math.PI / 2).toFloat() + (Random.nextFloat() - 0.5f) * 0.6f
    }
}
