package com.heyzap.common.concurrent;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureTimeouts {
    /**
     * Runs a listener on the thread that completes the future, with no hand-off.
     */
    private static final Executor DIRECT = Runnable::run;

    private FutureTimeouts() {
    }

    /**
     * Fails the given future with a TimeoutException when it is not done in time, and returns it.
     */
    public static <V> ResultFuture<V> withTimeout(final ResultFuture<V> future, ScheduledExecutorService scheduler, long time, TimeUnit unit) {
        // The timer is never cancelled. If the future is already done, setException returns false
        // and changes nothing.
        scheduler.schedule(() -> future.setException(new TimeoutException("timed out after " + time + " " + unit)), time, unit);
        return future;
    }

    /**
     * Completes when every future has, failing with the first failure.
     */
    public static ResultFuture<Void> allOf(List<? extends ResultFuture<?>> futures, Executor executor) {
        ResultFuture<Void> all = ResultFuture.create();
        // An empty list completes at once. When a future fails, allOf wraps its failure in a
        // CompletionException, so the cause is passed on instead.
        CompletableFuture.allOf(futures.stream().map(f -> f.future).toArray(CompletableFuture[]::new))
                .whenCompleteAsync((value, error) -> {
                    if (error == null) {
                        all.set(null);
                    } else {
                        all.setException(error.getCause() != null ? error.getCause() : error);
                    }
                }, executor);
        return all;
    }

    /**
     * Copies the value or the failure of one future to another.
     */
    public static <V> void forward(ResultFuture<? extends V> from, final ResultFuture<V> to, Executor executor) {
        from.future.whenCompleteAsync((value, error) -> {
            if (error == null) {
                to.set(value);
            } else {
                // The error arrives as it was set on from, so it is not unwrapped.
                to.setException(error);
            }
        }, executor);
    }

    /**
     * Releases the queue slot that slotFuture grants once handle completes, and returns handle.
     */
    public static CompletionHandle bind(final ResultFuture<?> slotFuture, CompletionHandle handle) {
        // Once handle completes, this waits for the grant and completes the granted slot. A failed
        // grant has a null slot and releases nothing.
        handle.done.addListener(() -> slotFuture.addListener((slot, error) -> {
            if (slot != null) {
                ((CompletionHandle) slot).complete();
            }
        }, DIRECT), DIRECT);
        return handle;
    }
}
