/*
 * Handles sockets the Android 10 SSLSockets API accepts: turns on session tickets and sets ALPN,
 * with no SNI set here. The NewApi lint is suppressed because isAvailable checks the SDK level
 * first.
 */
package sockets

import android.annotation.SuppressLint
import android.net.ssl.SSLSockets
import net.ralmero.isSupported
import okhttp3.Protocol
import javax.net.ssl.SSLSocket

/**
 * Sockets of the platform's TLS provider, set up through Android 10's SSLSockets API.
 */
@SuppressLint("NewApi")
class PlatformSocketHandler : TlsSocketHandler {
    override fun isAvailable() = isSupported()

    override fun matchesSocket(socket: SSLSocket) =
        try {
            // On older systems the class is missing and the call throws a LinkageError; that and
            // any runtime failure count as not matching.
            SSLSockets.isSupportedSocket(socket)
        } catch (e: LinkageError) {
            false
        } catch (e: RuntimeException) {
            false
        }

    override fun configureTlsSocket(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        SSLSockets.setUseSessionTickets(socket, true)
        val parameters = socket.sslParameters
        parameters.applicationProtocols = alpnNames(protocols)
        socket.sslParameters = parameters
    }

    /**
     * An empty string means nothing was negotiated and is returned as null.
     */
    override fun getSelectedProtocol(socket: SSLSocket): String? = socket.applicationProtocol?.takeIf { it.isNotEmpty() }
}
