/*
 * Checks that a task failed with setException passes that same exception object to a failure
 * listener added before it failed.
 */
package com.google.android.gms.tasks;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskTest {

    @Test
    public void failedTaskHandsItsExceptionToTheFailureListener() {
        List<Exception> seen = new ArrayList<>();
        Task task = new Task();
        // Runnable::run as the executor runs the listener on the calling thread, so seen is filled
        // when setException returns.
        task.addOnFailureListener(Runnable::run, seen::add);
        IllegalStateException failure = new IllegalStateException("failed");
        task.setException(failure);

        assertSame(failure, seen.get(0));
        // a listener cleared before the run is skipped without error
        new zzd$1(new zzd(Runnable::run, null), task).run();
    }
}
