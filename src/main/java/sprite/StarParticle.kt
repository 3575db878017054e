/*
 * Holds one star's random starting state. Position, scale, baseAlpha and maxCycles stay fixed from
 * creation, while alpha, fading and cycleCount are vars for the scene to step.
 */
package sprite

import kotlin.random.Random

/**
 * One twinkling star of a StarField, centred at [x], [y] and drawn at [scale] times its bitmap
 * size; the scene fades its [alpha] between 60 and [baseAlpha] + 50.
 */
class StarParticle(bgWidth: Int, bgHeight: Int, val width: Int, val height: Int, val drawableId: Int) {
    val x = Random.nextFloat() * bgWidth
    val y = Random.nextFloat() * bgHeight
    val scale = 0.5f + Random.nextFloat()
    /** At most 205, so the peak alpha stays within 255. */
    val baseAlpha = 100 + Random.nextInt(106)
    /** Frames a star holds its peak before fading again. */
    val maxCycles = 10 + Random.nextInt(50)
    /**
     * nextInt(baseAlpha - 9) yields 0 to baseAlpha - 10, so alpha starts between 60 and baseAlpha
     * + 50; with baseAlpha 100 that is 60 to 150.
     */
    var alpha = 60 + Random.nextInt(baseAlpha - 9)
    var fading = Random.nextBoolean()
    var cycleCount = 0
}
