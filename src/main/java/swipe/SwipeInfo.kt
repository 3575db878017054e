/*
 * Created once per adapter wrapper and handed to each row's layout, so rows share one vibrator and
 * one effect instead of building them on every bind.
 */
package swipe

import android.os.VibrationEffect
import android.os.Vibrator
import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView

/**
 * What every row of one swipe list shares: the list (its scroll state) and the tick played when a
 * drag crosses a menu threshold.
 */
class SwipeInfo(@JvmField val recyclerView: SkySwipeRecyclerView) {
    @JvmField
    val vibrator: Vibrator = recyclerView.context.getSystemService(Vibrator::class.java)

    @JvmField
    val vibrationEffect: VibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
}
