/*
 * A task runs its loader on a cached thread pool shared by all tasks, then posts the outcome,
 * composition or caught exception, to the main looper for whichever listener is set at that
 * moment. fromPath builds the loader, reading from assets or disk and sharing compositions through
 * a process-wide cache keyed by path.
 */
package pagloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.libpag.PAGComposition
import org.libpag.PAGFile
import java.io.FileNotFoundException
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Loads a PAG composition off the main thread and hands the result to its listener on the main
 * thread; a cancelled task hands it to no one.
 */
class LoadTask(private val loader: Callable<PAGComposition>) {

    fun interface Listener {
        fun onLoaded(result: CompositionLoadResult)
    }

    @Volatile
    private var listener: Listener? = null

    fun start(listener: Listener) {
        // Set before the work starts; a second start replaces it, and both results then go to the
        // newer listener.
        this.listener = listener
        executor.execute {
            val result = try {
                CompositionLoadResult(loader.call(), null)
            } catch (e: Exception) {
                CompositionLoadResult(null, e)
            }
            // The listener is read inside the posted block on the main thread, so a cancel any
            // time before then drops the result.
            mainHandler.post { this.listener?.onLoaded(result) }
        }
    }

    fun cancel() {
        // Only stops delivery; the load still runs to its end and, with caching on, still fills
        // the cache.
        listener = null
    }

    companion object {
        private const val ASSETS = "assets://"
        private val executor = Executors.newCachedThreadPool()
        private val mainHandler = Handler(Looper.getMainLooper())
        private val cache = ConcurrentHashMap<String, PAGComposition>()

        /**
         * A task loading "assets://name" from the app's assets or any other path from disk; with
         * [cacheComposition] a path loaded before is not loaded again.
         */
        @JvmStatic
        fun fromPath(context: Context, path: String, cacheComposition: Boolean): LoadTask = LoadTask {
            // With cacheComposition false the cache is neither read nor written; with true a hit
            // skips loading and hands out the same composition object.
            cache[path]?.takeIf { cacheComposition } ?: run {
                val file = if (path.startsWith(ASSETS)) {
                    PAGFile.Load(context.assets, path.substring(ASSETS.length))
                } else {
                    PAGFile.Load(path)
                } ?: throw FileNotFoundException(path)
                if (cacheComposition) {
                    cache[path] = file
                }
                file
            }
        }
    }
}
