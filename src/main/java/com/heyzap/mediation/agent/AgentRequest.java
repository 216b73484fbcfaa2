package com.heyzap.mediation.agent;

import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.mediation.waterfall.Waterfall;
import com.heyzap.sdk.ads.PMNAd;

/**
 * One ad request, as the waterfall agent works on it.
 */
public final class AgentRequest {
    public final LifecycleState state;
    /**
     * Null until the mediation server's answer arrives.
     */
    public Waterfall waterfall;
    /**
     * Not set by the constructor; pmnAd and pmnCreativeId also start null.
     */
    public WaterfallAgent agent;
    public PMNAd pmnAd;
    public String pmnCreativeId;
    /**
     * Kept as given; zero or negative values are not checked here.
     */
    private final int exchangeTimeoutSeconds;

    AgentRequest(LifecycleState state, int exchangeTimeoutSeconds) {
        this.state = state;
        this.exchangeTimeoutSeconds = exchangeTimeoutSeconds;
    }

    /**
     * How long the exchange step waits for the waterfall to find an available entry.
     */
    int exchangeTimeoutSeconds() {
        return exchangeTimeoutSeconds;
    }
}
