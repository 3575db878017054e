/*
 * Checks that OkHttp, once its platform is set to AndroidPlatform, routes TLS socket setup,
 * reading the negotiated protocol, certificate chain cleaning and cleartext checks through it. The
 * try-finally puts OkHttp's own platform back, so later tests in the same JVM are unaffected.
 */
package net.ralmero

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sockets.ConscryptSocketProvider
import sockets.TrustManagerExtensionsCleaner

/**
 * Robolectric's TLS sockets are Conscrypt's, which under Robolectric take the platform for Java 7
 * and keep no ALPN or SNI set through SSLParameters, so what the socket handler set can't be read
 * back here; the test follows OkHttp's calls into the platform.
 */
@RunWith(RobolectricTestRunner::class)
class AndroidPlatformTest {
    @Test
    fun okHttpConfiguresTlsSocketsThroughIt() {
        Platform.resetForTests(AndroidPlatform())
        try {
            val platform = Platform.get()
            // The default context's socket must be one that ConscryptSocketProvider.factory
            // recognizes, or the rest of the test would not exercise that path.
            val socket = SSLContext.getDefault().socketFactory.createSocket() as SSLSocket
            assertTrue(ConscryptSocketProvider.factory.matchesSocket(socket))
            platform.configureTlsExtensions(socket, "weather.example", listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
            // No handshake has taken place, so no protocol has been negotiated and null is
            // expected.
            assertNull(platform.getSelectedProtocol(socket))
            // A null keystore makes the factory use the default trust store, giving a real
            // X509TrustManager to clean chains with.
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as java.security.KeyStore?) }
            assertTrue(platform.buildCertificateChainCleaner(factory.trustManagers[0] as X509TrustManager) is TrustManagerExtensionsCleaner)
            assertTrue(platform.isCleartextTrafficPermitted("weather.example"))
        } finally {
            Platform.resetForTests()
        }
    }
}
