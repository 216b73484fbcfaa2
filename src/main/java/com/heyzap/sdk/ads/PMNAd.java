package com.heyzap.sdk.ads;

/**
 * The exchange's programmatic content: the PMN network that fills it.
 */
public final class PMNAd {
    /**
     * This is the exchange's "pmn_id" value, e.g. "test_pmn" when that network wins.
     */
    public final String pmnId;

    public PMNAd(String pmnId) {
        this.pmnId = pmnId;
    }
}
