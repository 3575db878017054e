/*
 * Keeps one cloud's mutable position and size beside its fixed speed and drawable id; resetX is
 * fixed from bgWidth at construction.
 */
package weather.particle.sprite

/**
 * One cloud of a weather scene: a drawable drifting left by [speed] and re-entering from the right
 * edge of a background [bgWidth] wide once it has left on the left.
 */
class CloudSprite(bgWidth: Int, bgHeight: Int, var x: Float, var y: Float, val speed: Float, val drawableId: Int) {
    /** Size of the cloud's bitmap, set by the scene each time it draws the cloud. */
    var width = 0
    /**
     * Stays 0, like width, until the scene first sets it while drawing.
     */
    var height = 0

    /** Where the cloud's left edge comes back in: the right edge of the background. */
    val resetX: Float = bgWidth.toFloat()
}
