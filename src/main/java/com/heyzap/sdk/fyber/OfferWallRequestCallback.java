/*
 * Receives the outcome of a Fyber offer wall request and turns it into an AdFetchResult on
 * resultFuture. An available offer wall intent becomes an OfferWallCachedAd built on the adapter
 * instance, which keeps finishCallback open until the wall is hidden or fails to show. No fill and
 * request errors set a failure and complete finishCallback at once.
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

final class OfferWallRequestCallback implements RequestCallback {
    final FyberAdapter adapter;
    final ResultFuture resultFuture;
    final CompletionHandle finishCallback;

    OfferWallRequestCallback(FyberAdapter adapter, ResultFuture resultFuture, CompletionHandle finishCallback) {
        this.adapter = adapter;
        this.resultFuture = resultFuture;
        this.finishCallback = finishCallback;
    }

    @Override
    public void onAdAvailable(Intent intent) {
        Logger.debug("FyberAdapter - fetchOfferWall - onAdAvailable");
        // adapter.new is needed because OfferWallCachedAd is an inner class and uses the adapter's
        // sdkContext.
        resultFuture.set(new AdFetchResult(adapter.new OfferWallCachedAd(intent, finishCallback)));
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Logger.debug("FyberAdapter - fetchOfferWall - onAdNotAvailable");
        resultFuture.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
        finishCallback.complete();
    }

    @Override
    public void onRequestError(RequestError requestError) {
        Logger.debug("FyberAdapter - fetchOfferWall - onRequestError");
        resultFuture.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
        // The failure is set before finishCallback completes, as in onAdNotAvailable.
        finishCallback.complete();
    }
}
