/*
 * SwipeAdapterWrapper forwards each menu tap here, before it closes the menu when auto-close is
 * on. adapterPosition and isLeftMenu come from the row's menu view.
 */
package swipe

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectImageView

/**
 * Told of a tap on a row's swipe menu: menuPosition 0 is menu1 (the builder's left menu view),
 * 1 is menu2.
 */
fun interface OnItemMenuClickListener {
    fun onItemMenuClick(menuView: SkyTouchEffectImageView, adapterPosition: Int, menuPosition: Int, isLeftMenu: Boolean)
}
