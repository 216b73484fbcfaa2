package com.google.android.gms.tasks;

 /**
  * Captures the target and task so the failure callback can run later, possibly on another thread.
  */
 class zzd$1 implements Runnable {
	final zzd target;
	final Task task;
	zzd$1(zzd target, Task task) {
		this.target = target;
		this.task = task;
	}
    // Hands the task's exception to the failure listener, if one is still set.
    @Override
    public void run() {
        // Checking and calling under the same lock keeps the listener from being cleared between
        // the null check and the call.
        synchronized (zzd.zza(target)) {
            if (zzd.zzb(target) != null) {
            	zzd.zzb(target).onFailure(task.getException());
            }
        }
    }
}
