/*
 * Generic in the error type, so each caller chooses what a failure carries.
 */
package pagloader

/** Told why a PAG composition could not be loaded. */
fun interface LoadFailureListener<T> {
    fun onFailure(error: T)
}
