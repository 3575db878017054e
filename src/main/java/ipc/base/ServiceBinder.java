/*
 * Its array is of boxed Long, so entries may be null.
 */
package ipc.base;

/**
 * A handle to a remote endpoint that can release objects it holds for us, by time stamp.
 */
public interface ServiceBinder {
    void internalRecycle(Long[] refIds);
}
