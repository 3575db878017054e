/*
 * Each object holds a factory matching socket classes by package prefix; the Android copy's prefix
 * does not start with the library's, so the two never overlap.
 */
package sockets

/** The TLS provider built into Android (its Conscrypt copy). */
object AndroidConscryptSocketProvider {
    val factory = SocketHandlerFactory("com.android.org.conscrypt")
}

/** The Conscrypt library. */
object ConscryptSocketProvider {
    val factory = SocketHandlerFactory("org.conscrypt")
}

/** Bouncy Castle's JSSE provider. */
object BouncyCastleSocketProvider {
    val factory = SocketHandlerFactory("org.bouncycastle.jsse")
}
