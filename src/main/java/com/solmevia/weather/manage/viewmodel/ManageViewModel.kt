/*
 * Keeps the manage screen's city search in a StateFlow and passes added areas on to
 * WeatherDataManager. Each search first cancels the one before it and resets the state to null. It
 * then collects ServiceProvider.searchCity, storing each list the flow emits.
 */
package com.solmevia.weather.manage.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.repository.ServiceProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import search.SearchResult

/**
 * The manage screen's state: adding a city and the results of the current search.
 */
class ManageViewModel : ViewModel() {

    /**
     * Null marks a search in progress; a list is a finished search, which may be empty.
     */
    private val searchResultState = MutableStateFlow<List<SearchResult>?>(null)

    /** The latest search's results (empty when it found nothing or failed); null while it runs. */
    val searchResults: StateFlow<List<SearchResult>?> = searchResultState

    /**
     * Holds the running search so that the next call can cancel it before it writes an older
     * answer.
     */
    private var searchJob: Job? = null

    fun addArea(areaInfo: AreaInfo) {
        WeatherDataManager.addArea(areaInfo)
    }

    /** Searches [query], dropping the answer of an earlier search still running; blank clears. */
    fun search(query: String) {
        searchJob?.cancel()
        val text = query.trim()
        searchResultState.value = null
        if (text.isEmpty()) return
        searchJob = viewModelScope.launch {
            // The trimmed text is passed both as the query and as the full name that the results
            // must contain.
            ServiceProvider.searchCity(text, text).collect { searchResultState.value = it }
            // searchCity's catch logs a failure without emitting, so collect can end with the
            // state still null. The empty list tells the screen that the search is over.
            if (searchResultState.value == null) searchResultState.value = emptyList()
        }
    }
}
