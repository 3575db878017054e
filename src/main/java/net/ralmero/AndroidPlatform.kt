/*
 * Adapts TLS socket setup for Android by delegating to the first available socket handler that
 * recognizes a given socket. The handler list is built once per instance and searched in fixed
 * order, so configuring a socket and reading its negotiated protocol reach the same handler.
 * Certificate chain cleaning and the cleartext policy come from Android platform APIs.
 */
package net.ralmero

import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import okhttp3.internal.tls.BasicCertificateChainCleaner as TrustRootChainCleaner
import okhttp3.internal.tls.CertificateChainCleaner
import sockets.FactorySocketHandler
import sockets.PlatformSocketHandler
import sockets.AndroidConscryptSocketProvider
import sockets.ConscryptSocketProvider
import sockets.BouncyCastleSocketProvider
import sockets.TlsSocketHandler
import sockets.TrustManagerExtensionsCleaner

class AndroidPlatform : TlsPlatform() {

    companion object {
        private val supported: Boolean = isSupported()
    }

    /**
     * Order sets precedence: the platform handler, when supported, comes before the Conscrypt and
     * BouncyCastle handlers; unavailable handlers are dropped here, so later lookups never see
     * them.
     */
    private val providers: List<TlsSocketHandler> =
        listOfNotNull(
            if (isSupported()) PlatformSocketHandler() else null,
            FactorySocketHandler(AndroidConscryptSocketProvider.factory),
            FactorySocketHandler(ConscryptSocketProvider.factory),
            FactorySocketHandler(
                BouncyCastleSocketProvider.factory
            )
        )
            .filter { it.isAvailable() }


    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // The Android extensions constructor rejects unsupported trust manager types with
        // IllegalArgumentException, which selects the fallback cleaner built from the trust
        // manager's root index.
        val extensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (e: IllegalArgumentException) {
            null
        }
        return if (extensions != null) {
            TrustManagerExtensionsCleaner(trustManager, extensions)
        } else {
            TrustRootChainCleaner(
                buildTrustRootIndex(
                    trustManager
                )
            )
        }
    }


    override fun configureTlsSocket(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // When no handler matches the socket, configuration does nothing.
        providers.find { it.matchesSocket(socket) }?.configureTlsSocket(socket, hostname, protocols)
    }

    override fun selectedProtocol(socket: SSLSocket): String? {
        // Returns null when no handler matches.
        return providers.find { it.matchesSocket(socket) }?.getSelectedProtocol(socket)
    }

    /**
     * Answers per hostname from the app's network security configuration.
     */
    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
}
