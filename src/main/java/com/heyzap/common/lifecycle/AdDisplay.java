/*
 * Holds the futures through which one show reports its outcome (the display result, the close, a
 * click and the reward) next to the impression data; since each future keeps only its first value,
 * a later set is ignored.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.common.concurrent.ResultFuture;

/**
 * The events of one show of an ad.
 */
public final class AdDisplay {
    /**
     * ExchangeAd passes null here, so anyone reading it must allow for a missing impression.
     */
    public final MediationAdImpressionData impressionData;
    public final ResultFuture<DisplayResult> displayEventStream = ResultFuture.create();
    public final ResultFuture<Boolean> closeListener = ResultFuture.create();
    public final ResultFuture<Boolean> clickEventStream = ResultFuture.create();
    public final ResultFuture<Boolean> incentiveListener = ResultFuture.create();

    public AdDisplay(MediationAdImpressionData impressionData) {
        this.impressionData = impressionData;
    }
}
