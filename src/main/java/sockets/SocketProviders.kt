package sockets

/** The TLS provider built into Android (its Conscrypt copy). */
object PrimarySocketProvider {
    val factory = SocketHandlerFactory("com.android.org.conscrypt")
}

/** The Conscrypt library. */
object SecondarySocketProvider {
    val factory = SocketHandlerFactory("org.conscrypt")
}

/** Bouncy Castle's JSSE provider. */
object TertiarySocketProvider {
    val factory = SocketHandlerFactory("org.bouncycastle.jsse")
}
