package com.solmevia.weather

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solmevia.weather.model.AreaInfo
import kotlinx.coroutines.launch
import app.logging.Logger

/**
 * 单地区添加城市界面
 */
class SingleCityActivity : AppCompatActivity(), DismissCallback {
    var areaInfo: AreaInfo? = null
    var isHandlingNewIntent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, findViewById<View>(android.R.id.content))
        windowInsetsController.isAppearanceLightStatusBars = false

        val view = layoutInflater.inflate(
            R.layout.activity_add_city,
            /* root = */ null,
            /* attachToRoot = */ false,
        ) ?: throw NullPointerException("rootView")
        setContentView(view)
        parseIntent(intent)
    }

    fun parseIntent(newIntent: Intent) {
        areaInfo = AreaInfo(
            id = newIntent.getStringExtra("id") ?: "",
            city = newIntent.getStringExtra("city") ?: "",
            area = newIntent.getStringExtra("area") ?: "",
            lng = "",
            lat = "",
        )
        Logger.logDebug(TAG, "areaInfo = $areaInfo")

        lifecycleScope.launch {
            WeatherDataManager.getIsAgreePrivacy().collect(PrivacyAgreeCollector(this@SingleCityActivity))
        }
    }

    override fun onDismiss() {
        if (!isHandlingNewIntent) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent == null) return

        isHandlingNewIntent = true
        areaInfo?.let {
            val fragment = supportFragmentManager.findFragmentByTag(it.area)
            (fragment as? DialogFragment)?.dismiss()
        }
        parseIntent(intent)
        isHandlingNewIntent = false
    }

    fun showCityPanel(info: AreaInfo?) = showCityPanel(this, info)

    companion object {
        private const val TAG: String = "SingleCityActivity"

        fun showCityPanel(activity: SingleCityActivity, info: AreaInfo?) {
            if (info != null) {
                val tag: String = info.area
                AddCityBottomPanelDialogFragment.Factory.newInstance(info, false).apply {
                    dismissListener = activity
                }.show(activity.supportFragmentManager.beginTransaction(), tag)
            }
        }
    }
}
