/*
 * Dispatches a click by action code: 0 opens the system Wi-Fi settings screen, and any other value
 * ends edit mode on a ManageFragment by sliding its title bar out. The fragment passed in must
 * match the action, because each branch casts it and a mismatch throws ClassCastException.
 */
package com.solmevia.weather.main.fragment

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.solmevia.weather.R
import com.solmevia.weather.manage.fragment.EditTitleBarAnimationListener
import com.solmevia.weather.manage.fragment.ManageFragment

/**
 * 按 action 分发点击：0 打开 WLAN 设置，其余退出编辑模式
 * @see WeatherInfoHostFragment
 * @see ManageFragment
 */
class ActionClickListener(

    private val action: Int,
    private val fragment: Fragment

) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {

            0 -> {
                (fragment as WeatherInfoHostFragment).startActivity(Intent("android.settings.WIFI_SETTINGS"))
            }

            else -> {
                val manageFragment = fragment as ManageFragment
                val anim = AnimationUtils.loadAnimation(manageFragment.context, R.anim.edit_title_bar_out_anim)
                anim.setAnimationListener(EditTitleBarAnimationListener(manageFragment))
                manageFragment.binding.titleBar.startAnimation(anim)
                // Edit mode on the adapter is turned off as soon as the out animation starts, not
                // when it ends.
                manageFragment.adapter.setEditMode(false)
            }

        }
    }

}
