// Stand-in for the Fyber SDK (not served here): a fetched interstitial. start() reports it shown and
// then closed, or an error when there is no activity to show it on.
package com.fyber.ads.interstitials;

import android.app.Activity;

import com.fyber.ads.Ad;

public final class InterstitialAd extends Ad {
    private InterstitialAdListener listener;

    public InterstitialAd withListener(InterstitialAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Activity activity) {
        if (activity == null) {
            listener.onAdError(this, "no activity to show the ad on");
            return;
        }
        listener.onAdShown(this);
        listener.onAdClosed(this, InterstitialAdCloseReason.USER_CLOSED);
    }
}
