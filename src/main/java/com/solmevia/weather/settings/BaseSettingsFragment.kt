/*
 * Base for preference-based settings screens. It applies the preference theme when preferences are
 * created, and when the library's root view is a LinearLayout it puts a title bar with a back
 * button at the top of it. Subclasses supply the title through getTitle, which is read during
 * onCreateView. After the view exists, a window-insets listener is attached to the root.
 */
package com.solmevia.weather.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.preference.PreferenceFragmentCompat
import com.solmevia.skydesign.titlebar.SkyTitleBar
import com.solmevia.weather.R
import insets.ApplyInsetsListener

abstract class BaseSettingsFragment : PreferenceFragmentCompat() {
    abstract fun getTitle(): String

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // force is true, so the preference style's values replace those already set by the
        // activity theme.
        requireActivity().theme.applyStyle(R.style.SkyPreferenceTheme, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view is LinearLayout) {
            // Put a title bar with a back button above the preference list.
            val title =
                layoutInflater.inflate(R.layout.widget_titlebar, view, false) as SkyTitleBar
            with(title) {
                setNavigationIconAndListener(
                    R.drawable.sky_base_icon_back, BackButtonListener(this@BaseSettingsFragment)
                )
                showNavigationButton()
                applyCenterLayout()
                setTitleMaxWidth(
                    resources.getDimensionPixelSize(R.dimen.title_max_width)
                )
                setTitleText(getTitle())
                setTitleEllipsize(TextUtils.TruncateAt.END)
                titleBar = this
            }
            // The title bar goes in at index 0, above the list. inflate was given the LinearLayout
            // as parent, so its layout params are LinearLayout.LayoutParams and the cast holds.
            view.addView(title,
                0,
                (title.layoutParams as LinearLayout.LayoutParams).also {
                    it.setMargins(
                        0,
                        view.context.resources.getDimensionPixelSize(
                            R.dimen.title_bar_header_top_margin
                        ).toInt(),
                        0,
                        0
                    )
                })
        }
        view.setBackgroundColor(view.context.getColor(R.color.sky_bg_color_dn_base1))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnApplyWindowInsetsListener(ApplyInsetsListener())
    }

    /**
     * Assigned only in the LinearLayout branch of onCreateView, so reading it before then, or when
     * the root is another layout type, throws.
     */
    lateinit var titleBar: SkyTitleBar
}
