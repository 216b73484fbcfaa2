// Stand-in for the Fyber SDK (not served by any registry here): its entry point. start() marks the
// SDK started; the stand-in requesters answer only after it.
package com.fyber;

import android.content.Context;

public final class Fyber {
    public static final String RELEASE_VERSION_STRING = "8.22.0";

    private static volatile boolean started = false;

    private final String appId;
    private final Context context;
    private String securityToken;

    private Fyber(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Fyber with(String appId, Context context) {
        return new Fyber(appId, context);
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Options start() {
        started = true;
        return new Options();
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * Whether the SDK itself tells the user of completions and rewards.
     */
    public static final class Options {
        private boolean notifyOnCompletion = true;
        private boolean notifyOnReward = true;

        public Options notifyUserOnCompletion(boolean notify) {
            notifyOnCompletion = notify;
            return this;
        }

        public Options notifyUserOnReward(boolean notify) {
            notifyOnReward = notify;
            return this;
        }
    }
}
