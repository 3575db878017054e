/*
 * A provider is recognised by the class name of its SSLSocket; the handler then sets ALPN and,
 * when a host name is given, SNI through standard SSLParameters, and reads back the negotiated
 * protocol.
 */
package sockets

import okhttp3.Protocol
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLSocket

/**
 * Which sockets belong to a TLS provider: those whose class is in its package.
 */
class SocketHandlerFactory(val packagePrefix: String) {
    /**
     * Plain prefix test on the runtime class: a class in org.conscrypt matches "org.conscrypt" but
     * not "com.android.org.conscrypt".
     */
    fun matchesSocket(socket: SSLSocket) = socket.javaClass.name.startsWith(packagePrefix)
}

/**
 * Sockets of the provider the factory names, set up through the standard SSLParameters API
 * (ALPN protocols and the SNI host name).
 */
class FactorySocketHandler(private val factory: SocketHandlerFactory) : TlsSocketHandler {
    /**
     * Always available, as matching by class name needs no platform check.
     */
    override fun isAvailable() = true

    override fun matchesSocket(socket: SSLSocket) = factory.matchesSocket(socket)

    override fun configureTlsSocket(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        val parameters = socket.sslParameters
        parameters.applicationProtocols = alpnNames(protocols)
        if (hostname != null) {
            parameters.serverNames = listOf(SNIHostName(hostname))
        }
        // Written back through the setter so the socket uses the edited values.
        socket.sslParameters = parameters
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? =
        try {
            // An empty string means nothing was negotiated and is reported as null, like a missing
            // one.
            socket.applicationProtocol?.takeIf { it.isNotEmpty() }
        } catch (e: UnsupportedOperationException) {
            // Providers without this accessor throw here; that also counts as no protocol.
            null
        }
}
