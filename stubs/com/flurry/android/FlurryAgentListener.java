// Stand-in for Flurry's analytics agent (not served here): told when a session starts.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
