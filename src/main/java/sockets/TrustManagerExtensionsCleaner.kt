/*
 * OkHttp hands clean the chain the server presented; it is cast to X509 and checked against the
 * host name, and the chain the extensions return replaces it. Equality follows the trust manager's
 * identity.
 */
package sockets

import android.net.http.X509TrustManagerExtensions
import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/**
 * Cleans a server's certificate chain with the platform's trust manager extensions, which build
 * the trusted chain up to a root.
 */
class TrustManagerExtensionsCleaner(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {

    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        // Every element must be an X509Certificate; any other type throws ClassCastException here.
        val certificates = chain.map { it as X509Certificate }.toTypedArray()
        try {
            // "RSA" is passed as the auth type for every chain, whatever the server's key.
            return extensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (e: CertificateException) {
            // Rethrown as the peer-unverified failure OkHttp expects, keeping the original as
            // cause.
            throw SSLPeerUnverifiedException(e.message).apply { initCause(e) }
        }
    }

    /**
     * Equal only when holding the very same trust manager; the extensions are not compared, and
     * hashCode uses the same identity so the two agree.
     */
    override fun equals(other: Any?) = other is TrustManagerExtensionsCleaner && other.trustManager === trustManager

    override fun hashCode() = System.identityHashCode(trustManager)
}
