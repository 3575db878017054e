/*
 * Contract for one TLS provider: report whether it exists, claim its sockets, set them up, and
 * read back the negotiated protocol. alpnNames drops HTTP/1.0, so [HTTP_1_0, HTTP_1_1, HTTP_2]
 * gives ["http/1.1", "h2"].
 */
package sockets

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/**
 * Sets up the TLS extensions (ALPN, SNI) of the sockets of one TLS provider.
 */
interface TlsSocketHandler {
    fun isAvailable(): Boolean

    fun matchesSocket(socket: SSLSocket): Boolean

    fun configureTlsSocket(socket: SSLSocket, hostname: String?, protocols: List<Protocol>)

    fun getSelectedProtocol(socket: SSLSocket): String?
}

/** The ALPN names of the protocols (HTTP/1.0 has none). */
internal fun alpnNames(protocols: List<Protocol>): Array<String> =
    protocols.filter { it != Protocol.HTTP_1_0 }.map { it.toString() }.toTypedArray()
