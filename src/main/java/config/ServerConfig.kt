/*
 * @Volatile makes one thread's write visible to others; null until set.
 */
package config

/**
 * The server key chosen for the current environment at start.
 */
object ServerConfig {
    @Volatile
    var serverKey: KeyHolder? = null

    class KeyHolder(val key: String)
}
