/*
 * Holds one shared dispatcher, Dispatchers.Default, as a plain static field for Java.
 */
package kotlinx.coroutines

/**
 * The app's own dispatcher holder: [background] runs the application scope's work off the main thread.
 */
object AppDispatchers {
    @JvmField
    val background: CoroutineDispatcher = Dispatchers.Default
}
