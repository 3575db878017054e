package anim

/** The easing curves of interpolator.EasingInterpolator, under the name the text layouts use. */
typealias EaseInterpolator = interpolator.EasingInterpolator
