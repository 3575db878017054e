/*
 * Chooses and sets up a touch effect for a view from its styled attributes. The type attribute
 * selects the scale or engine effect, and any other value, including a missing one, gives the
 * alpha effect. A second read of the same attributes supplies the background drawable and the
 * enabled flag. If no drawable is set, a press colour is used instead. The drawable is mutated so
 * that alpha changes stay off shared drawable state.
 */
package touch.effect

import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.solmevia.skydesign.toucheffect.effect.SkyTouchEffectType
import com.solmevia.weather.R

class TouchEffectBinder(
    view: View,
    attrs: AttributeSet?
) {
    // Properties
    var effect: TouchEffect? = run {
        var effect: TouchEffect? = null
        with(view.context.obtainStyledAttributes(attrs, com.google.gson.internal.Styleables.SKY_TOUCH_EFFECT)) {
            getInt(3, SkyTouchEffectType.ALPHA_TYPE.value).let { type ->
                effect = when (type) {
                    SkyTouchEffectType.SCALE_TYPE.value -> ScaleTouchEffect(view)
                    SkyTouchEffectType.ENGINE_TYPE.value -> EngineTouchEffect(view)
                    else -> AlphaTouchEffect(view)
                }
            }
            val context = view.context
            with(context.obtainStyledAttributes(attrs, com.google.gson.internal.Styleables.SKY_TOUCH_EFFECT)) {
                val drawable = if (hasValue(1)) {
                    getDrawable(1)
                } else {
                    ColorDrawable(ContextCompat.getColor(context, R.color.sky_press_effect_press_bg_color))
                }
                effect?.background = drawable?.mutate()
                effect?.enabled = getBoolean(2, effect!!.enabled)
                recycle()
            }
            // This runs after the background is assigned, so AlphaTouchEffect's setup can set that
            // drawable's alpha to zero.
            effect?.init(context, attrs)
            recycle()
        }
        return@run effect!!
    }
}
