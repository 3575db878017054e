/*
 * Only the end callback does anything: it redraws the title bar in edit form. It leaves the
 * fragment's editMode unchanged.
 */
package com.solmevia.weather.manage.fragment

import android.view.animation.Animation

/**
 * The title bar has slid out on entering edit mode: it comes back in its edit form.
 */
class EditAnimationListener(private val fragment: ManageFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationRepeat(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        fragment.showTitleBar(true)
    }
}
