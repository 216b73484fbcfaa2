/*
 * Receives the outcome of a Fyber rewarded video request and turns it into an AdFetchResult on
 * resultFuture. An available intent becomes a RewardedCachedAd on the adapter instance, which
 * keeps finishCallback open until the video is hidden or fails to show. No fill and request errors
 * set a failure and complete finishCallback at once, ending the incentivizedQueue entry.
 */
package com.heyzap.sdk.fyber;

import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.heyzap.common.concurrent.CompletionHandle;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.adapter.AbstractAdapter.AdFetchResult;

final class RewardedRequestCallback implements RequestCallback {
    final FyberAdapter adapter;
    final ResultFuture resultFuture;
    final CompletionHandle finishCallback;

    RewardedRequestCallback(FyberAdapter adapter, ResultFuture resultFuture, CompletionHandle finishCallback) {
        this.adapter = adapter;
        this.resultFuture = resultFuture;
        this.finishCallback = finishCallback;
    }

    @Override
    public void onAdAvailable(Intent intent) {

        Logger.debug(getClass() + " onAdAvailable");
        // The argument order here is handle first, then intent, the reverse of OfferWallCachedAd's
        // constructor.
        resultFuture.set(new AdFetchResult(adapter.new RewardedCachedAd(finishCallback, intent)));
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
        resultFuture.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
        finishCallback.complete();
    }

    @Override
    public void onRequestError(RequestError requestError) {
        Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
        resultFuture.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
        // Request errors become INTERNAL failures carrying Fyber's description.
        finishCallback.complete();
    }

}
