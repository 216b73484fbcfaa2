package com.heyzap.common.concurrent;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A value or failure that arrives later. Listeners run on the executor they are added with, also
 * when they are added after completion.
 */
public class ResultFuture<V> {

    /**
     * result is null when the future failed; error is null on success.
     */
    public interface Listener {
        void onComplete(Object result, Throwable error);
    }

    /**
     * Package-private so FutureTimeouts can chain on it directly.
     */
    final CompletableFuture<V> future = new CompletableFuture<>();

    public static <V> ResultFuture<V> create() {
        return new ResultFuture<>();
    }

    /**
     * Returns false when the future was already complete.
     */
    public boolean set(V value) {
        return future.complete(value);
    }

    /**
     * Returns false when the future was already complete.
     */
    public boolean setException(Throwable error) {
        return future.completeExceptionally(error);
    }

    public boolean isDone() {
        return future.isDone();
    }

    /**
     * Blocks until completion. A failure is thrown as an ExecutionException whose cause it is.
     */
    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public void addListener(final Listener listener, Executor executor) {
        // The listener runs on success and on failure, and gets the error as it was set.
        future.whenCompleteAsync((value, error) -> listener.onComplete(value, error), executor);
    }

    public void addListener(final Runnable listener, Executor executor) {
        // Runs on both success and failure.
        future.whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
