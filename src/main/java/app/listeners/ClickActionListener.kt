/*
 * Handles clicks for two unrelated targets, chosen by the action code given at construction.
 * Action 0 switches a password field between masked and plain text, keeps the cursor where it was,
 * and then asks the host to refresh. Any other action builds an air-quality bottom panel from the
 * fragment's weather data, stores it in the fragment's detailDialog field, and shows it. Because
 * target is typed Any and cast inside each branch, every action code must be paired with the
 * matching target type, or the cast throws ClassCastException on the first click.
 */
package app.listeners

import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.WindowCompat
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.skydesign.text.SwitchClickListener
import com.solmevia.weather.R
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import kotlinx.coroutines.WeatherHelpers

class ClickActionListener(
    val target: Any,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val host = target as CipherToggleHost
                val editText = host.passwordField ?: return
                // The cursor end is read before the transformation changes so it can be put back
                // afterwards. It is -1 when the field has no selection, and the check below skips
                // that case.
                val selectionEnd = editText.selectionEnd
                val currentTransform = host.passwordField?.transformationMethod
                // Masked text becomes plain and anything else becomes masked, so a null or
                // non-password transformation counts as plain.
                if (currentTransform is PasswordTransformationMethod) {
                    editText.transformationMethod = null
                } else {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (selectionEnd >= 0) {
                    editText.setSelection(selectionEnd)
                }
                // This is called last so the host sees the new transformation state.
                host.refreshCipherState()
            }
            else -> {
                val fragment = target as WeatherInfoFragment
                val info = fragment.weatherInfo
                val dialog = fragment.detailDialog
                // A panel is built only when none exists or the stored one is no longer showing,
                // so repeated taps while it is open do nothing.
                if (dialog == null || !dialog.isShowing) {
                    val airQualityDetail = LayoutInflater.from(fragment.context)
                        .inflate(R.layout.dialog_air_quality, null, false)
                    airQualityDetail.findViewById<TextView>(R.id.quality).text = info?.airQuality.toString()
                    val levelTextView = airQualityDetail.findViewById<TextView>(R.id.level)
                    // When weatherInfo is null, the level text stays as it was inflated.
                    info?.let { levelTextView.text = WeatherHelpers.airQualityLevel(airQualityDetail.context, it.airQuality) }
                    airQualityDetail.findViewById<TextView>(R.id.tips).text =
                        fragment.getString(WeatherHelpers.airQualityTips(info?.airQuality ?: 0))
                    airQualityDetail.findViewById<TextView>(R.id.pm25).text = info?.pm25.toString()
                    airQualityDetail.findViewById<TextView>(R.id.NO2).text = info?.no2.toString()
                    airQualityDetail.findViewById<TextView>(R.id.O3).text = info?.o3.toString()
                    airQualityDetail.findViewById<TextView>(R.id.PM10).text = info?.pm10.toString()
                    airQualityDetail.findViewById<TextView>(R.id.CO).text = info?.co.toString()
                    airQualityDetail.findViewById<TextView>(R.id.SO2).text = info?.so2.toString()

                    val ctx = fragment.context
                    // Without a context, no new dialog is created or shown, and any detailDialog
                    // stored by an earlier tap is left as it was.
                    if (ctx != null) {
                        fragment.detailDialog = SkyBottomPanelDialog(ctx, R.style.SkyBottomPanelStyle).apply {
                            val templateViewGroup = templateLayout
                            setContentView(airQualityDetail)
                            if (templateViewGroup != null) {
                                templateViewGroup.setDragVisibility(false)
                            }
                            behavior.fullHeight = true
                            behavior.skipCollapsed = true
                            if (templateViewGroup != null) {
                                templateViewGroup.setTitleName(R.string.air_quality)
                            }
                            val rightIcon: Int? = R.drawable.sky_base_icon_close
                            // The close button's listener is built on the same fragment with
                            // action 1.
                            val rightClick = SwitchClickListener(fragment, 1)
                            if (templateViewGroup != null) {
                                val mtb = templateViewGroup.titleBar
                                if (mtb != null) {
                                    mtb.visibility = View.VISIBLE
                                    val finalIcon: Int? = rightIcon ?: R.drawable.sky_base_icon_back
                                    finalIcon?.let {
                                        mtb.navigationActionButtonImg?.setImageResource(it)
                                    }
                                    mtb.navigationActionButton?.setOnClickListener(rightClick)
                                    mtb.mNavigationActionButton?.visibility = View.VISIBLE
                                }
                            }
                            behavior.maxHeightRatio = 0.95f
                        }
                        // Touches outside the panel do not dismiss it.
                        fragment.detailDialog?.setCanceledOnTouchOutside(false)
                        fragment.detailDialog?.show()
                    }
                    // This runs after show, when the dialog window exists. A light navigation-bar
                    // appearance tells the system to draw dark navigation icons.
                    fragment.detailDialog?.window?.let {
                        WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightNavigationBars = true
                    }
                }
            }
        }
    }
}
