package com.heyzap.sdk.ads;

/**
 * An exchange answer that a PMN network fills.
 */
public final class ExchangeAdResponseProgrammatic {
    /**
     * Built by ExchangeAdapter from the exchange's "pmn_id" answer.
     */
    private final PMNAd content;

    public ExchangeAdResponseProgrammatic(PMNAd content) {
        this.content = content;
    }

    public PMNAd getContent() {
        return content;
    }
}
