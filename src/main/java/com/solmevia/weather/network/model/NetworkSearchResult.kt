package com.solmevia.weather.network.model

import androidx.annotation.Keep

/**
 * The places a city search found.
 */
@Keep
class NetworkSearchResult : ArrayList<NetworkSearchResultItem>()
