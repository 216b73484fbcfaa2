package com.google.android.gms.tasks;

 /**
  * Captures the target and task so the failure callback can run later, possibly on another thread.
  */
 class zzd$1 implements Runnable {
	final zzd val$zzbLA;
	final Task val$zzbLu;
	zzd$1(zzd zzd1, Task task) {
		this.val$zzbLA = zzd1;
		this.val$zzbLu = task;
	}
    // Hands the task's exception to the failure listener, if one is still set.
    @Override
    public void run() {
        // Checking and calling under the same lock keeps the listener from being cleared between
        // the null check and the call.
        synchronized (zzd.zza(val$zzbLA)) {
            if (zzd.zzb(val$zzbLA) != null) {
            	zzd.zzb(val$zzbLA).onFailure(val$zzbLu.getException());
            }
        }
    }
}
