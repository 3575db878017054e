/*
 * Keeps insertion order; a repeated name replaces the earlier value.
 */
package drawable

/**
 * The headers a RequestParamsProvider attaches to a request before it is sent.
 */
class RequestHeaders {
    val headers = LinkedHashMap<String, String>()

    fun header(name: String, value: String) {
        headers[name] = value
    }
}
