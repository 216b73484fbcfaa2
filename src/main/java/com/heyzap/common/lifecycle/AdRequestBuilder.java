/*
 * Describes one ad request to a network and is built through the nested Builder, which takes
 * network, creative type and auction type up front and the PMN winner name and bids optionally.
 * The built object takes over the builder's values at build time, but the tags set and the
 * pmnInfos list are the same objects the builder held, not copies. winnerScore and winnerId stay
 * writable after build.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;
import com.heyzap.mediation.pmn.PmnInfo;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One built ad request for a network. The winner fields are set after the request is prepared.
 */
public final class AdRequestBuilder {
    public final String network;
    public final Constants.CreativeType creativeType;
    public final Constants.AuctionType auctionType;
    public final Set<String> tags;
    public final boolean exchangeRequest;
    /**
     * Null unless withPmnInfos was called on the builder.
     */
    public final String winnerName;
    /**
     * An empty list unless withPmnInfos supplied one, in which case it is whatever list that call
     * passed.
     */
    public final List<PmnInfo> pmnInfos;
    public double winnerScore;
    public String winnerId;

    private AdRequestBuilder(Builder builder) {
        this.network = builder.network;
        this.creativeType = builder.creativeType;
        this.auctionType = builder.auctionType;
        this.tags = builder.tags;
        this.exchangeRequest = builder.exchangeRequest;
        this.winnerName = builder.winnerName;
        this.pmnInfos = builder.pmnInfos;
    }

    public static Builder newBuilder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
        return new Builder(network, creativeType, auctionType);
    }

    public static final class Builder {
        private final String network;
        private final Constants.CreativeType creativeType;
        private final Constants.AuctionType auctionType;
        private String winnerName;
        private List<PmnInfo> pmnInfos = Collections.emptyList();
        /**
         * tags and exchangeRequest are public and set directly on the builder rather than through
         * a with-method; build reads whatever they hold at that moment.
         */
        public Set<String> tags = Collections.emptySet();
        public boolean exchangeRequest;

        Builder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
            this.network = network;
            this.creativeType = creativeType;
            this.auctionType = auctionType;
        }

        public Builder withPmnInfos(String winnerName, List<PmnInfo> pmnInfos) {
            this.winnerName = winnerName;
            this.pmnInfos = pmnInfos;
            return this;
        }

        public AdRequestBuilder build() {
            return new AdRequestBuilder(this);
        }
    }
}
