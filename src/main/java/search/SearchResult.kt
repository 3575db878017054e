package search

/**
 * One place of a city search: [id] the server's location id, [name] the city, [description] the
 * place's own name, [area] the text the list shows.
 */
data class SearchResult(
    val id: String?,
    val name: String?,
    val description: String?,
    val countryCode: String?,
    val area: String,
)
