package com.heyzap.exchange;

import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.DisplayResultController;
import com.heyzap.mediation.adapter.cache.CachedAd;
import com.heyzap.mediation.display.ShowOptions;
import com.heyzap.sdk.ads.ExchangeAdResponseProgrammatic;

/**
 * The exchange's programmatic answer, held until its PMN network is filled with it. The PMN
 * network shows the ad, so showing this one fails.
 */
public final class ExchangeAd implements CachedAd {
    public final ExchangeAdResponseProgrammatic response;

    public ExchangeAd(ExchangeAdResponseProgrammatic response) {
        this.response = response;
    }

    @Override
    public AdDisplay show(ShowOptions showOptions, DisplayResultController controller, LifecycleState state) {
        // No impression data, because this ad is never displayed itself.
        AdDisplay display = new AdDisplay(null);
        // Completes at once with a message, so callers see a failed show, not a shown one.
        display.displayEventStream.set(new DisplayResult("shown by " + response.getContent().pmnId, Constants.FetchFailureReason.CONFIGURATION_ERROR));
        return display;
    }

    /**
     * Nothing is called back, since this ad never shows.
     */
    @Override
    public void setCallback(Callback callback) {
    }
}
