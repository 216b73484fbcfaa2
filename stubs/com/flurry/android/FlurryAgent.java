// Stand-in for Flurry's analytics agent (not served by any registry here): build() starts a session
// for the API key and tells the listener.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static final class Builder {
        private boolean logEnabled = false;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (apiKey == null || apiKey.isEmpty()) {
                throw new IllegalArgumentException("API key not specified");
            }
            if (logEnabled) {
                Log.i("FlurryAgent", "session started for " + apiKey);
            }
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }
}
