/*
 * Searches cities for a query and emits display-ready SearchResult items sorted by
 * SearchResultComparator. Server items whose path lacks fullName are dropped. CN items are also
 * dropped when their province equals the query or their name ends with any ServiceProvider suffix.
 * The remaining items are grouped by a composed label, and one result is kept per label. When the
 * response has no data, nothing is emitted.
 */
package com.solmevia.weather.repository

import com.solmevia.weather.network.model.NetworkSearchResultItem
import kotlinx.coroutines.flow.FlowCollector
import search.SearchResult

/**
 * Fetch search result from server.
 */
suspend fun fetchSearchResult(query: String, fullName: String, emitter: FlowCollector<List<SearchResult>>) {
    val result = ServiceProvider.weatherClient.searchCity(query).data?.run {
        // An item with a null path is dropped. The match ignores case, so fullName "lyon" keeps a
        // path containing "Lyon".
        filter {
            it.path?.contains(fullName, ignoreCase = true) == true
        }.run {
            if (isNotEmpty()) {
                this
            } else {
                emptyList()
            }
        }.run {
            mutableListOf<NetworkSearchResultItem>().apply {
                this@run.forEach {
                    // Only CN items go through the province and suffix filters; a CN item whose
                    // name ends with any entry of ServiceProvider.suffixes is left out.
                    if (it.country == "CN") {
                        val province = it.province.run {
                            this ?: ""
                        }
                        if (province == query) {
                            return@forEach
                        }
                        var filterOut = false
                        for (suffix in ServiceProvider.suffixes) {
                            if (it.name?.endsWith(suffix) == true) {
                                filterOut = true
                            }
                        }
                        if (!filterOut) {
                            add(it)
                        }
                    } else {
                        add(it)
                    }
                }
            }.groupBy {
                // Builds the grouping label. Example: a non-CN item with name "Lyon", province
                // "Rhone" and countryName "France" has city equal to name, so "Lyon" is appended,
                // then " - Rhone" and " - France", giving "Lyon - Rhone - France".
                StringBuilder().apply {
                    val city = if (it.country == "CN") {
                        it.city.run {
                            this ?: ""
                        }
                    } else {
                        it.name ?: ""
                    }
                    val name = it.name.run {
                        this ?: ""
                    }
                    if (it.countryName?.contains(name) == true) {
                        if (it.country == "CN") {
                            append(city)
                        } else {
                            append(name)
                        }
                    } else if (it.province?.contains(name) == true) {
                        append(city)
                    } else if (city.contains(name)) {
                        if (name.isNotEmpty() && city != name) {
                            append(name).append(" - ").append(city)
                        } else {
                            append(city)
                        }
                    } else {
                        append(name)
                        if (city.isNotEmpty()) {
                            append(" - ").append(city)
                        }
                    }
                    // The separator is skipped when nothing has been appended yet, so a label made
                    // only of the province does not start with " - ".
                    if (!it.province.isNullOrEmpty() && city != it.province) {
                        if (isNotEmpty()) {
                            append(" - ")
                        }
                        append(it.province)
                    }
                    if ((city != it.countryName) && !it.countryName.isNullOrEmpty()) {
                        append(" - ").append(it.countryName)
                    }
                }.toString()
            }.run {
                // groupBy keeps first-seen order, so results are added in server order before the
                // comparator sorts them. Each SearchResult takes city as its name and name as its
                // description.
                mutableListOf<SearchResult>().apply {
                    // the first item built for each display text wins
                    this@run.forEach { (area, items) ->
                        val item = items.first()
                        add(
                            SearchResult(
                                id = item.id,
                                name = item.city,
                                description = item.name,
                                countryCode = item.country,
                                area = area
                            )
                        )
                    }
                }
            }
        }.run {
            sortedWith(SearchResultComparator())
        }
    } ?: return
    emitter.emit(result)
}
