// Stand-in for the Fyber SDK (not served by any registry here): its entry point. start() marks the
// SDK started; the stand-in requesters answer only after it.
package com.fyber;

import android.content.Context;

public final class Fyber {
    public static final String RELEASE_VERSION_STRING = "8.22.0";

    private static volatile boolean started = false;

    private Fyber() {
    }

    public static Fyber with(String appId, Context context) {
        return new Fyber();
    }

    public Fyber withSecurityToken(String securityToken) {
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
     * The SDK's own user notifications; the stand-in shows none, so the choices change nothing.
     */
    public static final class Options {
        public Options notifyUserOnCompletion(boolean notify) {
            return this;
        }

        public Options notifyUserOnReward(boolean notify) {
            return this;
        }
    }
}
