/*
 * Holds one mediation answer: the ordered entries to try, the fetch settings and the video
 * switches, all fixed at construction.
 */
package com.heyzap.mediation.waterfall;

import com.heyzap.internal.Constants;

import java.util.List;

/**
 * The networks to try for a request, in order, as the mediation server sends them.
 */
public final class Waterfall {

    /**
     * When built by WaterfallFetcher.parse, minAvailable defaults to 1 and lookahead to 0 if the
     * server omits them.
     */
    public static final class FetchSettings {
        public final int minAvailable;
        public final int lookahead;

        public FetchSettings(int minAvailable, int lookahead) {
            this.minAvailable = minAvailable;
            this.lookahead = lookahead;
        }
    }

    public static final class WaterfallEntry {
        public final String id;
        public final double score;
        public final String network;
        public final Constants.CreativeType creativeType;
        /**
         * The parser sets load to 1 when the entry has none.
         */
        public final int load;
        public final long timeoutMillis;

        public WaterfallEntry(String id, double score, String network, Constants.CreativeType creativeType, int load, long timeoutMillis) {
            this.id = id;
            this.score = score;
            this.network = network;
            this.creativeType = creativeType;
            this.load = load;
            this.timeoutMillis = timeoutMillis;
        }

        public Constants.AuctionType auctionType() {
            // Chosen by suffix alone: a network such as "heyzap_cross_promo" is CROSS_PROMO, and
            // any other, such as "fyber_exchange", is MONETIZATION.
            return network.endsWith("cross_promo") ? Constants.AuctionType.CROSS_PROMO : Constants.AuctionType.MONETIZATION;
        }

        @Override
        public String toString() {
            // For example, "fyber_exchange[STATIC] 1.5".
            return network + "[" + creativeType + "] " + score;
        }
    }

    public final List<WaterfallEntry> entries;
    public final FetchSettings fetchSettings;
    /**
     * "wifi" allows video only on Wi-Fi.
     */
    public final String videoConfig;
    /**
     * The parser sets this to true when video_enabled is absent.
     */
    public final boolean videoEnabled;

    public Waterfall(List<WaterfallEntry> entries, FetchSettings fetchSettings, String videoConfig, boolean videoEnabled) {
        this.entries = entries;
        this.fetchSettings = fetchSettings;
        this.videoConfig = videoConfig;
        this.videoEnabled = videoEnabled;
    }
}
