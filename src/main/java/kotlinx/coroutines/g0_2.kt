package kotlinx.coroutines

/**
 * The app's own dispatcher holder: [a] runs the application scope's work off the main thread.
 */
object g0_2 {
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Default
}
