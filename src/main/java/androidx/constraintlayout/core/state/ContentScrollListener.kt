/*
 * Forwards the page's vertical scroll position to the fragment's view model on every scroll
 * change.
 */
package androidx.constraintlayout.core.state

import androidx.core.widget.NestedScrollView
import com.solmevia.weather.main.fragment.WeatherInfoFragment

/**
 * Hands the page's content scroll offset to the shared view model, which moves the host's header.
 */
class ContentScrollListener(private val fragment: WeatherInfoFragment) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Passes the absolute offset, not the change since the last call, and ignores horizontal
        // movement.
        fragment.viewModel.notifyContentScrollYChange(scrollY)
    }
}
