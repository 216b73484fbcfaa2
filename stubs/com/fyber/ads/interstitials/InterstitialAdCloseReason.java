// Stand-in for the Fyber SDK (not served here): why an interstitial closed.
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    USER_CLOSED
}
