/*
 * Groups the enums shared across mediation: creative types, ad units, auction types and fetch
 * failure reasons.
 */
package com.heyzap.internal;

import java.util.EnumSet;

public final class Constants {
    private Constants() {
    }

    public enum CreativeType {
        STATIC, VIDEO, INCENTIVIZED, OFFERWALL, UNKNOWN
    }

    public enum AdUnit {
        INTERSTITIAL, INCENTIVIZED, OFFERWALL;

        /**
         * The creative types that can fill this ad unit, in declaration order.
         */
        public EnumSet<CreativeType> creativeTypes() {
            // Each call builds a new EnumSet, so callers may change the result freely; the default
            // branch covers OFFERWALL, the only value not named above.
            switch (this) {
                case INTERSTITIAL:
                    return EnumSet.of(CreativeType.STATIC, CreativeType.VIDEO);
                case INCENTIVIZED:
                    return EnumSet.of(CreativeType.INCENTIVIZED);
                default:
                    return EnumSet.of(CreativeType.OFFERWALL);
            }
        }
    }

    public enum AuctionType {
        MONETIZATION, CROSS_PROMO
    }

    public enum FetchFailureReason {
        NO_FILL, INTERNAL, CONFIGURATION_ERROR, UNKNOWN
    }
}
