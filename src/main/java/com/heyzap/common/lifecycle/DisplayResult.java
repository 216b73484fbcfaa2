package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

/**
 * Outcome of a show: without a message the ad was shown, with one it failed to show.
 */
public final class DisplayResult {
    public final String message;
    public final Constants.FetchFailureReason reason;

    /**
     * The no-argument form means the ad was shown.
     */
    public DisplayResult() {
        this(null, null);
    }

    public DisplayResult(String message, Constants.FetchFailureReason reason) {
        this.message = message;
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Only the message decides the outcome; reason is printed but not checked.
        return message == null ? "shown" : "failed to show (" + reason + "): " + message;
    }
}
