package interpolators

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/** Fade-out curve of the alpha touch effect: leaves quickly, settles slowly. */
class FadeOutInterpolator : Interpolator by PathInterpolator(0f, 0f, 0.2f, 1f)

/** Press curve of the scale touch effect. */
class PressInterpolator : Interpolator by PathInterpolator(0.4f, 0f, 0.2f, 1f)

/** Release curve of the scale touch effect. */
class ReleaseInterpolator : Interpolator by PathInterpolator(0.3f, 0f, 0.1f, 1f)
