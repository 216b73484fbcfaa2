// Stand-in for Play services tasks (not served by any registry here): a task that keeps its
// exception and hands a failure to each failure listener, on that listener's executor.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task {
    private final Object lock = new Object();
    private final List<zzd> listeners = new ArrayList<>();
    private boolean complete = false;
    private Exception exception;

    public Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        zzd failureListener = new zzd(executor, listener);
        synchronized (lock) {
            if (!complete) {
                listeners.add(failureListener);
                return this;
            }
        }
        failureListener.onComplete(this);
        return this;
    }

    /**
     * A second completion just overwrites here; Play services rejects completing a task twice.
     */
    public void setException(Exception exception) {
        synchronized (lock) {
            this.exception = exception;
            this.complete = true;
        }
        for (zzd failureListener : listeners) {
            failureListener.onComplete(this);
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }
}
