package com.heyzap.mediation.policy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class AdUnitPolicy {
    private final Context context;

    public AdUnitPolicy(Context context) {
        this.context = context;
    }

    /**
     * "wifi" allows video only while the active network is Wi-Fi; any other config allows it.
     */
    public boolean isVideoAllowed(String videoConfig) {
        // A null config, or any value other than "wifi", allows video.
        if (!"wifi".equals(videoConfig)) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi, so under "wifi" video is refused while offline.
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
