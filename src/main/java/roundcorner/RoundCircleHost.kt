/*
 * setRadius sets all four corners at once; the other setters each set one corner.
 */
package roundcorner

/**
 * A view whose corners can be rounded: one radius for all corners or one per corner, in pixels.
 */
interface RoundCircleHost {
    fun setRadius(radius: Float)
    fun setTopLeftRadius(radius: Float)
    fun setTopRightRadius(radius: Float)
    fun setBottomLeftRadius(radius: Float)
    fun setBottomRightRadius(radius: Float)
}
