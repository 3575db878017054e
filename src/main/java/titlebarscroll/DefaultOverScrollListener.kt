/*
 * Moves the title bar by the over-scroll offset on each callback. With mInitY 40 and offset 25 the
 * bar sits at 65, and offset 0 puts it back at its initial y.
 */
package titlebarscroll

import com.solmevia.skydesign.overscroll.OnOverScrollListener
import com.solmevia.skydesign.titlebar.SkyTitleBar

/**
 * A title bar's default over-scroll listener: the bar follows the over-scroll offset from its
 * initial y (set with SkyTitleBar.setInitY).
 */
class DefaultOverScrollListener(private val titleBar: SkyTitleBar) : OnOverScrollListener {
    override fun onOverScroll(offset: Int) {
        titleBar.y = titleBar.mInitY + offset
    }
}
