package com.heyzap.sdk.state;

import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.LifecycleState;

import java.util.HashSet;

/**
 * Hands the waterfall agent copies of states and requests, which it may then change.
 */
public final class AdStateStore {

    /**
     * A fresh copy of the state, for now or for later.
     */
    public LifecycleState stateFor(LifecycleState state, boolean now) {
        // creativeTypes goes into a new set, so narrowing the copy's types leaves the original's
        // set unchanged.
        return new LifecycleState(state.adUnit, state.tag, state.extras, state.options, new HashSet<>(state.creativeTypes));
    }

    /**
     * A copy of the request, ready to be sent.
     */
    public AdRequestBuilder prepare(AdRequestBuilder request) {
        // Network, creative type, auction type, winner name, PMN infos, tags and exchangeRequest
        // carry over through the builder.
        AdRequestBuilder.Builder builder = AdRequestBuilder.newBuilder(request.network, request.creativeType, request.auctionType)
                .withPmnInfos(request.winnerName, request.pmnInfos);
        builder.tags = request.tags;
        builder.exchangeRequest = request.exchangeRequest;
        AdRequestBuilder prepared = builder.build();
        // Without these two lines, ExchangeAdapter would post an empty winner_id and winner_score
        // to the exchange.
        prepared.winnerScore = request.winnerScore;
        prepared.winnerId = request.winnerId;
        return prepared;
    }
}
