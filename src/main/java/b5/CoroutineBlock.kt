/*
 * Declared as a fun interface, so a two-argument lambda converts to it.
 */
package b5

/**
 * A two-argument block: the receiver and the coroutine it runs in.
 */
fun interface CoroutineBlock<P1, P2, R> {
    operator fun invoke(p1: P1, p2: P2): R
}
