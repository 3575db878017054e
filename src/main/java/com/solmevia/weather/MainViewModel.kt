/*
 * Relays scroll position, scroll-to-top requests and an unusual-page flag through conflated
 * channels exposed as flows, and mirrors persisted preference flags. Each notifier sends inside
 * viewModelScope, so callers never suspend. userHasScrollToTop stays false until the init read of
 * storage completes.
 */
package com.solmevia.weather

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

    private val preferenceStorage = DataStorePreferenceStorage()

    /**
     * CONFLATED keeps only the latest unread value, so rapid scroll updates replace older ones;
     * receiveAsFlow gives each value to a single collector.
     */
    val scrollYChannel = Channel<Int>(CONFLATED)
    val scrollYFlow = scrollYChannel.receiveAsFlow()

    val scrollToTopChannel = Channel<Boolean>(CONFLATED)
    val scrollToTopFlow = scrollToTopChannel.receiveAsFlow()

    val currentPageUnusualChannel = Channel<Boolean>(CONFLATED)
    val currentPageUnusualFlow = currentPageUnusualChannel.receiveAsFlow()

    var userHasScrollToTop = false
    var shownAlarmId: String? = null
    var currentPageUnusual = false

    init {
        viewModelScope.launch {
            userHasScrollToTop = preferenceStorage.getUserHasScrollToTop().first()
        }
    }

    /**
     * Stores the flag synchronously for direct reads, then publishes it to flow observers.
     */
    fun currentPageUnusual(isUnusual: Boolean) {
        currentPageUnusual = isUnusual
        viewModelScope.launch {
            currentPageUnusualChannel.send(isUnusual)
        }
    }

    fun handleContentViewScrollToTop(show: Boolean) {
        viewModelScope.launch {
            scrollToTopChannel.send(show)
        }
    }

    fun notifyContentScrollYChange(scrollY: Int) {
        viewModelScope.launch {
            scrollYChannel.send(scrollY)
        }
    }

    /**
     * Sets the in-memory flag before the asynchronous write, so reads see true at once.
     */
    fun saveUserHasScrollToTop() {
        userHasScrollToTop = true
        viewModelScope.launch {
            preferenceStorage.saveUserHasScrollToTopBoolean()
        }
    }

    /**
     * Cold flow: each collection reads the stored value once, emits it and completes.
     */
    fun isAlreadyRemoveAllCityAlarm(): Flow<Boolean> = flow {
        emit(preferenceStorage.isAlreadyRemoveAllCityAlarm().first())
    }

    fun recordAlreadyRemoveCityAlarm() {
        viewModelScope.launch {
            preferenceStorage.recordAlreadyRemoveCityAlarm()
        }
    }

}
