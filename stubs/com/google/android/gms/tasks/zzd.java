// Stand-in for Play services tasks (not served by any registry here): a failure listener with the
// executor it runs on. When its task completes with an exception it hands zzd$1 to that executor.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

class zzd {
    private final Executor executor;
    private final Object lock = new Object();
    private final OnFailureListener listener;

    zzd(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void onComplete(Task task) {
        if (!task.isSuccessful()) {
            executor.execute(new zzd$1(this, task));
        }
    }

    static Object zza(zzd target) {
        return target.lock;
    }

    static OnFailureListener zzb(zzd target) {
        return target.listener;
    }
}
