package com.heyzap.common.concurrent;

import java.util.concurrent.Executor;

/**
 * Marks the end of a piece of work, such as the use of a queue slot.
 */
public class CompletionHandle {
    final ResultFuture<Void> done = ResultFuture.create();

    /**
     * Only the first call completes the handle; later calls do nothing.
     */
    public void complete() {
        done.set(null);
    }

    /**
     * Completes this handle when the future completes, with a value or a failure.
     */
    public void completeWhenDone(ResultFuture<?> future, Executor executor) {
        // Runs whether the future succeeds or fails.
        future.addListener(this::complete, executor);
    }
}
