/*
 * Dispatches clicks by action code, casting target to the type each branch needs. The branches
 * clear a search field, forward a preference click, open the settings screen, open the system
 * app-details screen, or enter search mode on the manage screen. Every code outside 0 to 4 falls
 * through to the search-mode branch, so the target type must match the code given at construction.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import com.solmevia.skydesign.preference.SkyCenterTextPreference
import com.solmevia.skydesign.text.SkyEditText
import com.solmevia.weather.MainActivity
import com.solmevia.weather.R
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import com.solmevia.weather.manage.fragment.ManageFragment
import com.solmevia.weather.settings.SettingsActivity

class MultiClickListener(
    val target: Any,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val controller = target as SearchController
                val editText = controller.searchEditText
                // When there is no search field, the cleared callback is skipped as well.
                if (editText != null) {
                    editText.text?.clear()
                    controller.onSearchCleared()
                }
            }
            1 -> (target as SkyCenterTextPreference).performClick()
            2 -> target as SkyEditText
            3 -> {
                val activity = target as MainActivity
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
            }
            4 -> {
                val fragment = target as WeatherInfoFragment
                val activity = fragment.requireActivity()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI carrying this app's package name points the details screen at
                // this app.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                // Starts the settings screen in a new task and clears any activities already in
                // that task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
            }
            else -> {
                val fragment = target as ManageFragment
                // The searchShown check means a tap while search is already visible does not
                // replay the animations or take focus again.
                if (!fragment.searchShown) {
                    fragment.binding.searchInputBar.searchEt.isFocusable = true
                    val searchEditText = fragment.binding.searchInputBar.searchViewEditText
                    searchEditText.requestFocus()
                    fragment.searchMode = true
                    // Normal content and actions are hidden before the search bar and results
                    // animate in.
                    fragment.binding.normalContentView.visibility = View.GONE
                    fragment.binding.normalActionView.visibility = View.GONE
                    fragment.binding.searchInputBar.showSearch(true, true)
                    val searchInputAnim = AnimationUtils.loadAnimation(fragment.context, R.anim.search_input_bar_in_anim)
                    fragment.binding.searchBarLayout.startAnimation(searchInputAnim)
                    fragment.binding.searchResultLayout.visibility = View.VISIBLE
                    val resultAnim = AnimationUtils.loadAnimation(fragment.context, R.anim.search_result_content_in_anim)
                    fragment.binding.searchResultLayout.startAnimation(resultAnim)
                    // Overscroll on the content layout stays off while in search mode.
                    fragment.binding.contentScrollLayout.setEnableOverScroll(false)
                    val searchEt = fragment.binding.searchInputBar.searchEt
                    searchEt.isEnabled = true
                    searchEt.isFocusable = true
                    searchEt.isFocusableInTouchMode = true
                    searchEt.requestFocus()
                    val inputMethodManager = searchEt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The cursor moves to the end of any existing text before the keyboard is
                    // requested. showSoftInput acts on the focused field, which the requestFocus
                    // above provides.
                    searchEt.setSelection(searchEt.text.length)
                    inputMethodManager.showSoftInput(searchEt, 0)
                }
            }
        }
    }
}
