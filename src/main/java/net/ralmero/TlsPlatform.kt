/*
 * OkHttp calls configureTlsExtensions and getSelectedProtocol on its Platform; these overrides
 * route both to open methods that subclasses replace, and the defaults fall back to Platform's own
 * handling. isSupported gates the Android 10 socket API by SDK level.
 */
package net.ralmero

import android.os.Build
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import javax.net.ssl.SSLSocket

/**
 * Whether the platform's own TLS socket API (Android 10+) is there.
 */
fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/**
 * The base of the app's TLS platforms for OkHttp: OkHttp's Platform, with the socket hooks under
 * the names AndroidPlatform overrides.
 */
open class TlsPlatform : Platform() {

    open fun configureTlsSocket(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Calls Platform's version through super, not the override below, so the default never
        // loops back into itself.
        super.configureTlsExtensions(socket, hostname, protocols)
    }

    open fun selectedProtocol(socket: SSLSocket): String? = super.getSelectedProtocol(socket)

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) =
        configureTlsSocket(sslSocket, hostname, protocols)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = selectedProtocol(sslSocket)
}
