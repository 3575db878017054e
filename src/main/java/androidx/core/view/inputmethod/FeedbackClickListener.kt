/*
 * Handles a click on the feedback preference by building a plain-text ACTION_SEND intent, with
 * subject and body from string resources, and showing it through a chooser.
 */
package androidx.core.view.inputmethod

import android.content.Intent
import android.os.Build
import androidx.preference.Preference
import com.solmevia.weather.R
import com.solmevia.weather.settings.SettingsFragment

/**
 * The settings' feedback entry: lets the user send a feedback text, prefilled with the app version
 * and the device, through an app of their choice.
 */
class FeedbackClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = fragment.requireContext()
        // Reads this package's own version name on each click.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject))
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.feedback_text, version, Build.MODEL, Build.VERSION.RELEASE))
        // createChooser asks the user for a target every time, even when a default app is set.
        fragment.startActivity(Intent.createChooser(send, context.getString(R.string.feedback)))
        // true reports the click as handled.
        return true
    }
}
