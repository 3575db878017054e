/*
 * Records a single final state under the instance lock; a second makeCompletingOnce throws
 * IllegalStateException, so the first value is kept.
 */
package kotlinx.coroutines.internal

/**
 * A coroutine that completes once: makeCompletingOnce proposes its final state; a second completion throws.
 */
open class CompleteOnceCoroutine {
    var state: Any? = null
        private set
    private var completed = false

    @Synchronized
    open fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        // Checked before any write, so a rejected call leaves both completed and state unchanged.
        check(!completed) { "Job $this is already complete or completing, but is being completed with $proposedUpdate" }
        completed = true
        state = proposedUpdate
        return proposedUpdate
    }
}
