/*
 * On end, it clears editMode first, which also clears AreaManager.editing through its setter. It
 * then redraws the title bar in normal form, with long-press drag turned off.
 */
package com.solmevia.weather.manage.fragment

import android.view.animation.Animation

/**
 * The title bar has slid out on leaving edit mode: the screen goes back to its normal form.
 */
class EditTitleBarAnimationListener(private val fragment: ManageFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        fragment.editMode = false
        fragment.showTitleBar(false)
    }
}
