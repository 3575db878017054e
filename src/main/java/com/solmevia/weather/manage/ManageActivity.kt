/*
 * Draws the activity edge to edge and puts a single ManageFragment into the content view. The
 * fragment's own insets listener handles the padding.
 */
package com.solmevia.weather.manage

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.solmevia.weather.base.BaseActivity
import com.solmevia.weather.manage.fragment.ManageFragment

/**
 * The city manager: hosts [ManageFragment] (saved cities, search, add, delete, reorder).
 */
class ManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself, and replacing it again would discard that restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ManageFragment(), "ManageFragment")
                .commit()
        }
    }
}
