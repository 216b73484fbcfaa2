package com.heyzap.common.lifecycle;

/**
 * Outcome of an adapter fetch: success, or the failure that stopped it.
 */
public final class AdStartResult {
    public final boolean success;
    /**
     * Null on success.
     */
    public final FetchFailure error;

    public AdStartResult(boolean success, FetchFailure error) {
        this.success = success;
        this.error = error;
    }

    @Override
    public String toString() {
        // A null error prints as "null".
        return success ? "success" : String.valueOf(error);
    }
}
