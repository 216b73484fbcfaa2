package com.heyzap.internal;

import android.content.Context;

/**
 * Holds the application's Context for the adapters.
 */
public final class SdkContext {
    /**
     * Stored exactly as it is passed in.
     */
    public final Context context;

    public SdkContext(Context context) {
        this.context = context;
    }
}
