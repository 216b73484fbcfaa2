/*
 * Carries what one ad request asks for and, through forEntry, narrows that request to a single
 * waterfall entry. forEntry only records the entry's creative type; build then creates a new state
 * that shares the ad unit, tag and both maps with the original but has a fresh set of creative
 * types.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;
import com.heyzap.mediation.waterfall.Waterfall;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What an ad request asks for: its ad unit, tag and the creative types that may fill it.
 */
public final class LifecycleState {
    public final Constants.AdUnit adUnit;
    public final String tag;
    public final Map<String, String> extras;
    public final Map<String, String> options;
    /**
     * Stored as given, without a copy; AgentCoordinator passes a new HashSet built from the ad
     * unit's creative types.
     */
    public final Set<Constants.CreativeType> creativeTypes;

    public LifecycleState(Constants.AdUnit adUnit, String tag, Map<String, String> extras, Map<String, String> options, Set<Constants.CreativeType> creativeTypes) {
        this.adUnit = adUnit;
        this.tag = tag;
        this.extras = extras;
        this.options = options;
        this.creativeTypes = creativeTypes;
    }

    /**
     * The state narrowed to the entry's creative type, or to none when the state lacks it.
     */
    public static Builder forEntry(LifecycleState state, Waterfall.WaterfallEntry entry) {
        return new Builder(state, entry.creativeType);
    }

    @Override
    public String toString() {
        return adUnit + "/" + tag + " " + creativeTypes;
    }

    public static final class Builder {
        private final LifecycleState state;
        private final Constants.CreativeType creativeType;

        Builder(LifecycleState state, Constants.CreativeType creativeType) {
            this.state = state;
            this.creativeType = creativeType;
        }

        public LifecycleState build() {
            // For an INTERSTITIAL state with {STATIC, VIDEO}, a VIDEO entry yields {VIDEO}, while
            // an INCENTIVIZED entry yields an empty set, so canFetch and getCachedAd in
            // AbstractAdapter then find nothing for it.
            Set<Constants.CreativeType> types = new HashSet<>();
            if (state.creativeTypes.contains(creativeType)) {
                types.add(creativeType);
            }
            return new LifecycleState(state.adUnit, state.tag, state.extras, state.options, types);
        }
    }
}
