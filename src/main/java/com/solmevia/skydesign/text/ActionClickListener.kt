/*
 * Handles clicks in two ways chosen by action: 0 clears a SkyEditText's text, and any other value
 * switches a ManageFragment into edit mode. The target's type must match the action, or the cast
 * throws ClassCastException.
 */
package com.solmevia.skydesign.text

import android.view.View
import android.view.animation.AnimationUtils

import com.solmevia.weather.R
import com.solmevia.weather.manage.fragment.EditAnimationListener
import com.solmevia.weather.manage.fragment.ManageFragment

class ActionClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                target as SkyEditText
                target.getEditText()?.setText("")
            }
            else -> {
                target as ManageFragment
                target.editMode = true

                // The title bar's exit animation reports to EditAnimationListener, which receives
                // the fragment.
                val anim = AnimationUtils.loadAnimation(target.context, R.anim.edit_title_bar_out_anim)
                anim.setAnimationListener(EditAnimationListener(target))
                target.binding.titleBar.startAnimation(anim)
                target.adapter.setEditMode(true)
                val enterAnim = AnimationUtils.loadAnimation(target.context, R.anim.edit_disable_in_anim)
                target.binding.searchBar.startAnimation(enterAnim)
                // The search field no longer takes focus from touch while edit mode is on.
                target.binding.searchBar.getSearchEt().setFocusableInTouchMode(false)
            }
        }
    }
}
