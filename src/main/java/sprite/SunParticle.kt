/*
 * Mutable swing state for the sun glare, starting level at angle 0 and swinging forward.
 */
package sprite

/**
 * The sun glare of a SunLayer: swings by [angle] degrees between -7 and 7, [reversing] while it
 * swings back.
 */
class SunParticle(bgWidth: Int, bgHeight: Int, bitmapWidth: Int, bitmapHeight: Int) {
    @JvmField
    var angle = 0f

    @JvmField
    var reversing = false
}
