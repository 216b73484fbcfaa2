package com.heyzap.common.concurrent;

import java.util.ArrayDeque;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Grants one slot at a time, in the order asked for. A slot is a CompletionHandle; completing it,
 * usually through FutureTimeouts.bind, passes the slot to the next waiter.
 */
public class Queue {
    private final ScheduledExecutorService executor;
    private final ArrayDeque<ResultFuture<CompletionHandle>> waiting = new ArrayDeque<>();
    /**
     * True while a granted slot is not yet completed; guarded by this.
     */
    private boolean busy = false;

    public Queue(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public synchronized ResultFuture<CompletionHandle> acquire() {
        ResultFuture<CompletionHandle> slot = ResultFuture.create();
        if (busy) {
            waiting.add(slot);
        } else {
            busy = true;
            grant(slot);
        }
        return slot;
    }

    private void grant(ResultFuture<CompletionHandle> slot) {
        CompletionHandle handle = new CompletionHandle();
        // release runs on the executor, not inside complete(), and takes the lock there.
        handle.done.addListener(this::release, executor);
        slot.set(handle);
    }

    private synchronized void release() {
        ResultFuture<CompletionHandle> next = waiting.poll();
        // With no waiter, the next acquire is granted at once.
        if (next == null) {
            busy = false;
        } else {
            // The slot passes straight to the next waiter, so busy stays true.
            grant(next);
        }
    }
}
