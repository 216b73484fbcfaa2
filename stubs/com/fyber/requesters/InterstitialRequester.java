// Stand-in for the Fyber SDK (not served here): requests an interstitial. Once the SDK is started it
// answers with an ad, to the callback given by withCallback when one is set.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.ads.interstitials.InterstitialAd;

public final class InterstitialRequester {
    private AdRequestCallback callback;

    private InterstitialRequester(AdRequestCallback callback) {
        this.callback = callback;
    }

    public static InterstitialRequester create(AdRequestCallback callback) {
        return new InterstitialRequester(callback);
    }

    public InterstitialRequester withCallback(AdRequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request(Context context) {
        if (!Fyber.isStarted()) {
            callback.onRequestError(RequestError.NOT_STARTED);
        } else {
            callback.onAdAvailable(new InterstitialAd());
        }
    }
}
