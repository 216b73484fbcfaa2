package com.heyzap.common.concurrent;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A task whose run() hands execute() to the executor.
 */
public abstract class TaskRunner implements Runnable {

    /**
     * Handed to every task runner of one agent.
     */
    public static final class Factory {
    }

    private final ScheduledExecutorService executor;

    public TaskRunner(Factory factory, ScheduledExecutorService executor) {
        this.executor = executor;
    }

    public abstract void execute();

    @Override
    public void run() {
        // run() only schedules the work; execute() runs later on an executor thread, not on the
        // caller's.
        executor.execute(this::execute);
    }
}
