/*
 * Handles the outcome of an exchange fetch started by ExchangeFetchCallback and sets the agent's
 * fetchResults to match. On a successful AdStartResult, it looks up the exchange adapter's cached
 * ad using a later-state copy narrowed to the exchange creative type. If that ad is an ExchangeAd
 * whose programmatic PMN content fills the matching PMN adapter, the agent starts that PMN network
 * through startPmnExchange, whose callback sets fetchResults when its fetch completes. Otherwise
 * the exchange waterfall entry is recorded as relied-on and becomes the successful result. A
 * failed or missing result becomes a failure FetchResult that carries the exception message when
 * there is one.
 */
package com.heyzap.mediation.agent;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdStartResult;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.exchange.ExchangeAd;
import com.heyzap.internal.Constants;
import com.heyzap.internal.SetUtils;
import com.heyzap.mediation.adapter.NetworkAdapter;
import com.heyzap.mediation.adapter.cache.CachedAd;
import com.heyzap.mediation.pmn.PmnAdapter;
import com.heyzap.mediation.waterfall.Waterfall;
import com.heyzap.sdk.fyber.ExchangeAdapter;
import com.heyzap.sdk.ads.ExchangeAdResponseProgrammatic;
import com.heyzap.sdk.ads.PMNAd;

final class ExchangeFetchCompletion implements ResultFuture.Listener {

    final WaterfallAgent agent;
    final ExchangeAdapter adapter;
    final Constants.CreativeType creativeType;
    final Waterfall.WaterfallEntry entry;
    /**
     * The agent named in every FetchResult this listener sets; ExchangeFetchCallback passes the
     * same agent for both this and agent.
     */
    final WaterfallAgent resultAgent;
    /**
     * winner and score appear only in the finish log line.
     */
    final String winner;
    final double score;

    ExchangeFetchCompletion(WaterfallAgent agent,
                            ExchangeAdapter adapter,
                            Constants.CreativeType creativeType,
                            Waterfall.WaterfallEntry entry,
                            WaterfallAgent resultAgent,
                            String winner,
                            double score
    ) {
        this.agent = agent;
        this.adapter = adapter;
        this.creativeType = creativeType;
        this.entry = entry;
        this.resultAgent = resultAgent;
        this.winner = winner;
        this.score = score;
    }

    @Override
    public void onComplete(Object value, Throwable ex) {
        AdStartResult result = (AdStartResult) value;
        agent.log.debug("fetchFuture Completed with result - " + result + " and error - " + ex);
        // A null value counts as failure even when no exception was passed.
        boolean success = (result != null) && result.success;

        if (success) {

            boolean filled = false;

            LifecycleState state = agent.sessionProvider.get().stateFor(agent.request.state, false);
            // Rebuilds the state with the same ad unit, tag, extras and options but a single
            // creative type, so the cache lookup matches the type the exchange was asked for.
            state = new LifecycleState(
                            state.adUnit,
                            state.tag,
                            state.extras,
                            state.options,
                            SetUtils.of(new Constants.CreativeType[]{agent.getCreativeTypeForExchange(state)})
                        );

            CachedAd ad = adapter.getCachedAd(state);

            if (ad != null && ad instanceof ExchangeAd) {
                agent.log.debug("processPMNExchangeAd cachedAd = " + ad);
                ExchangeAdResponseProgrammatic programmaticResponse = ((ExchangeAd) ad).response;
                PMNAd pmnAd = programmaticResponse.getContent();

                // The cached ad is removed as soon as it is taken, whatever the PMN fill outcome
                // below.
                adapter.removeCachedAd(ad);

                NetworkAdapter networkAdapter = agent.adapterRegistry.get(pmnAd.pmnId);
                if (networkAdapter instanceof PmnAdapter) {
                    // filled is true only when the PMN adapter accepts the programmatic response,
                    // and in that case fetchResults is left to startPmnExchange's callback.
                    filled = ((PmnAdapter) networkAdapter).fillPmnResponse(creativeType, programmaticResponse);
                    if (filled) {
                        String creativeId = ((PmnAdapter) networkAdapter).getCreativeId(creativeType);
                        agent.log.debug("processPMNExchangeAd success for network: " + pmnAd.pmnId + " [" + creativeType + "]");
                        agent.startPmnExchange(pmnAd, creativeType, creativeId);

                    } else {
                        agent.log.debug("fillPMNResponse failed for network: " + pmnAd.pmnId + " [" + creativeType + "]");
                    }
                } else {
                    agent.log.debug("processPMNExchangeAd cannot find PMN adapter for " + pmnAd.pmnId);
                }
            }

            // Covers both the case of no usable cached ad and the case of a rejected fill: the
            // exchange entry itself becomes the successful result.
            if (!filled) {
                agent.recordRelyingOn(entry);
                agent.fetchResults.set(new WaterfallAgent.FetchResult(entry, resultAgent));
            }
        }

        agent.log.debug("fetchExchange finished: " + winner + " ct: " + creativeType + " score: " + score + " " + (success ? "success" : ("failed: " + ex)));

        if (!success) {
            WaterfallAgent.FetchResult errorResult;
            if (ex != null) {
                // The exception message is appended as is, so a null message shows up as the text
                // null.
                errorResult = new WaterfallAgent.FetchResult("Exchange request was unsuccessful - " + ex.getMessage(), resultAgent);
            } else {
                errorResult = new WaterfallAgent.FetchResult("Exchange request was unsuccessful because of unknown reasons", resultAgent);
            }
            agent.fetchResults.set(errorResult);
        }

        if (!success) {
            agent.log.debug("No luck fetching an ad (" + creativeType + ")...");
        }
    }
}
