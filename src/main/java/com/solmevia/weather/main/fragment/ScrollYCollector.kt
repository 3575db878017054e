/*
 * Maps each scroll offset from the flow onto the host fragment's header: it shifts the frame,
 * fades the icon and shadow, and, only when areaInfo is null, shrinks and raises the title text
 * and raises the toolbar and bottom bar within their limits.
 */
package com.solmevia.weather.main.fragment

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * 监听滚动值变化，执行对应动画改变页面状态
 * @see WeatherInfoHostFragment.onViewCreated
 */
class ScrollYCollector(
    private val fragment: WeatherInfoHostFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        fragment.binding.run {
            frame.translationY = -value.toFloat()
            // Alpha falls by 1.5 per pixel and is clamped to 0..255, so at 100 px it is 105, and
            // from 170 px on it is 0 and the icon is hidden.
            var iconAlpha = 255 - 1.5f * value
            iconAlpha = if (iconAlpha < 0) 0f else iconAlpha
            iconAlpha = if (iconAlpha > 255) 255f else iconAlpha
            icon.imageAlpha = iconAlpha.toInt()
            icon.visibility = if (iconAlpha == 0f) View.GONE else View.VISIBLE
            shadow.background.alpha = iconAlpha.toInt()
            if (fragment.areaInfo != null) return
            // 随滚动距离缩小，最小缩放到 0.65，最大为原始大小 1.0
            var textScale = 1 - value.toFloat() / 4000
            textScale = if (textScale > 1) 1f else textScale
            textScale = if (textScale < 0.65f) 0.65f else textScale
            changeText.scaleX = textScale
            changeText.scaleY = textScale
            // The title moves at a fifth of the scroll, capped at titleMaxScrollY, while the
            // toolbar and bottom bar move at value / 4.4, capped at tabLayoutMaxScrollY.
            var scrollY = value / 5f
            scrollY = if (scrollY > fragment.titleMaxScrollY) fragment.titleMaxScrollY else scrollY
            changeText.translationY = -scrollY
            var contentScrollY = value / 4.4f
            contentScrollY =
                if (contentScrollY > fragment.tabLayoutMaxScrollY)
                    fragment.tabLayoutMaxScrollY else contentScrollY
            toolbar.translationY = -contentScrollY
            bottomBar.translationY = -contentScrollY
            // 标题从最大位移回到原位时置位
            if (fragment.scrollY == fragment.titleMaxScrollY && scrollY == 0f) {
                fragment.isReady = true
            }
            // Storing the clamped offset lets the next emission detect the return from the cap to
            // zero.
            fragment.scrollY = scrollY
        }
    }
}
