// Stand-in for the IDE's interface org.jetbrains.concurrency.Promise.
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * A result that may come later.
 */
public interface Promise<T> {

    /**
     * Waits at most timeout milliseconds for the result.
     */
    T blockingGet(int timeout) throws TimeoutException, ExecutionException;
}
