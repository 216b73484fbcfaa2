package com.heyzap.sdk.fyber;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.RequestError;
import com.heyzap.internal.Logger;

/**
 * The callback an interstitial requester is created with. FyberAdapter replaces it with
 * withCallback for each request, so it only logs what reaches it.
 */
final class InterstitialRequesterCallback implements AdRequestCallback {
    /**
     * Used only for the adapter's name in the log lines.
     */
    final FyberAdapter adapter;

    InterstitialRequesterCallback(FyberAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * No result is set from any of these methods, so a request still using this callback never
     * completes through it.
     */
    @Override
    public void onAdAvailable(Ad ad) {
        Logger.debug(adapter.getName() + " - interstitial available");
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Logger.debug(adapter.getName() + " - interstitial not available - " + adFormat);
    }

    @Override
    public void onRequestError(RequestError requestError) {
        Logger.debug(adapter.getName() + " - interstitial request error - " + requestError.getDescription());
    }
}
