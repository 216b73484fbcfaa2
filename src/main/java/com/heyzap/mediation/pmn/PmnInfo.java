package com.heyzap.mediation.pmn;

/**
 * A PMN network's bid, sent to the exchange.
 */
public final class PmnInfo {
    public final String network;
    /**
     * A plain double; no currency or range is checked here.
     */
    public final double bid;

    public PmnInfo(String network, double bid) {
        this.network = network;
        this.bid = bid;
    }

    @Override
    public String toString() {
        return network + " bid " + bid;
    }
}
