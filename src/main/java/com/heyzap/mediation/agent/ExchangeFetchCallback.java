/*
 * Reacts to a waterfall agent's fetch completing by either reusing a PMN entry that already has a
 * fill or sending an exchange auction request. onComplete reads the winning entry's score and
 * network from the FetchResult given at construction. It then checks, in order, that the agent is
 * not retired, that a waterfall exists and that the waterfall has an exchange entry of the agent's
 * exchange creative type. Each failed check ends by setting a failure FetchResult on the agent's
 * fetchResults. When no PMN adapter reports a fill, it builds a monetization request carrying the
 * PMN infos and winner bid. It then starts and fetches through the exchange adapter under the
 * exchange entry's timeout, and ExchangeFetchCompletion handles the completion on the agent's
 * executor.
 */
package com.heyzap.mediation.agent;

import com.heyzap.common.concurrent.FutureTimeouts;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.internal.Constants;
import com.heyzap.internal.SetUtils;
import com.heyzap.mediation.adapter.NetworkAdapter;
import com.heyzap.mediation.pmn.PmnAdapter;
import com.heyzap.mediation.pmn.PmnInfo;
import com.heyzap.mediation.waterfall.Waterfall;
import com.heyzap.sdk.fyber.ExchangeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Listener for a fetch future; onComplete ignores the value and throwable it is given and takes
 * the earlier outcome from the result field.
 */
final class ExchangeFetchCallback implements ResultFuture.Listener {

    final ExchangeFetchTrigger trigger;
    /**
     * May be null, in which case the exchange request goes out with no winner name or id and a
     * winner bid of 0.
     */
    final WaterfallAgent.FetchResult result;

    ExchangeFetchCallback(ExchangeFetchTrigger trigger,
                          WaterfallAgent.FetchResult result) {
        this.trigger = trigger;
        this.result = result;
    }

    @Override
    public void onComplete(Object value, Throwable throwable) {
        String winnerName = null, winnerCreativeId = null;
        double winnerBid = 0;

        if (result != null) {
            Waterfall.WaterfallEntry winningEntry = result.entry;
            winnerBid = winningEntry.score;
            winnerName = winningEntry.network;
            winnerCreativeId = winningEntry.network;
        }

        // Computed before the retired check because it only reads the request state; for an
        // interstitial request it is always STATIC, as getCreativeTypeForExchange forces.
        Constants.CreativeType type = trigger.agent.getCreativeTypeForExchange(trigger.agent.request.state);

        // A retired agent still completes fetchResults, but the failure names the trigger's
        // resultAgent rather than the agent.
        if (trigger.agent.retired) {
            trigger.agent.fetchResults.set(new WaterfallAgent.FetchResult("Exchange adapter is retired", trigger.resultAgent));

        } else {
            WaterfallAgent agent = trigger.agent;
            agent.log.debug("fetchExchange called with winner: " + winnerName + " ct: " + type + " score: " + winnerBid);

            Waterfall waterfall = agent.request.waterfall;
            if (waterfall == null) {
                agent.log.debug("fetchExchange - skipping, there's no waterfall yet");
                agent.fetchResults.set(new WaterfallAgent.FetchResult("No waterfall - /mediate response not received yet", agent));
                return;
            }

            Waterfall.WaterfallEntry exchangeEntry = null;
            // The first match wins: only the earliest heyzap_exchange entry of the exchange
            // creative type supplies the timeout used for the exchange fetch.
            for (Waterfall.WaterfallEntry entry : waterfall.entries) {
                if ("heyzap_exchange".equals(entry.network) && type == entry.creativeType) {
                    exchangeEntry = entry;
                    break;
                }
            }

            if (exchangeEntry == null) {
                agent.log.debug("fetchExchange - skipping, no exchange config found for " + type);
                agent.fetchResults.set(new WaterfallAgent.FetchResult("Exchange adapter not found in the waterfall", agent));
                return;
            }

            // Collects PMN info from the adapters registered by startPmnNetworksIfNeeded; adapters
            // with no info for this creative type are left out.
            List<PmnInfo> pmnInfos = new ArrayList<>();
            for (PmnAdapter pmnAdapter : agent.pmnAdapters) {
                PmnInfo pmnInfo = pmnAdapter.getPmnInfo(type);
                if (pmnInfo != null) {
                    pmnInfos.add(pmnInfo);
                }
            }

            // a PMN entry that already has a fill is used without an exchange request
            int filledIndex = -1;
            int count = waterfall.entries.size();
            // The loop stops at the first entry of the exchange creative type whose PMN adapter
            // reports a fill for the current state, so earlier waterfall positions take
            // precedence.
            for (int i = 0; i < count && filledIndex == -1; i++) {
                Waterfall.WaterfallEntry entry = waterfall.entries.get(i);
                NetworkAdapter adapter = agent.adapterRegistry.get(entry.network);
                if (entry.creativeType == type && adapter instanceof PmnAdapter) {
                    boolean hasFill = ((PmnAdapter) adapter).hasFill(agent.currentState());
                    agent.log.debug("fetchExchange found a PMN hasFill? (" + hasFill + ") network adapter: " + entry.network
                            + "[" + entry.creativeType + "," + agent.request.state.tag + "]");
                    if (hasFill) {
                        filledIndex = i;
                    }
                }
            }

            if (filledIndex != -1) {
                Waterfall.WaterfallEntry filledEntry = waterfall.entries.get(filledIndex);
                // Recorded as relied-on so that a later failure on fetchResults does not retire
                // the agent while this entry is counted on.
                agent.recordRelyingOn(filledEntry);
                agent.fetchResults.set(new WaterfallAgent.FetchResult(filledEntry, agent));
                return;
            }

            AdRequestBuilder.Builder builder = AdRequestBuilder.newBuilder("heyzap_exchange", type, Constants.AuctionType.MONETIZATION)
                    .withPmnInfos(winnerName, pmnInfos);
            builder.tags = SetUtils.of(new String[]{agent.request.state.tag});
            builder.exchangeRequest = true;
            AdRequestBuilder builtRequest = builder.build();
            // The session store prepares the built request before the winner data is written, so
            // winnerScore and winnerId are set on the prepared object that the adapter receives.
            AdRequestBuilder adRequest = agent.sessionProvider.get().prepare(builtRequest);
            adRequest.winnerScore = winnerBid;
            adRequest.winnerId = winnerCreativeId;

            ExchangeAdapter exchangeAdapter = (ExchangeAdapter) agent.adapterRegistry.get("heyzap_exchange");
            if (exchangeAdapter != null) {
                agent.log.debug("fetchExchange calling exchangeAdapter.start");
                exchangeAdapter.start(adRequest);
                // The exchange fetch is bounded by the exchange entry's timeoutMillis, and the
                // winner name and bid passed to the completion are used there only for logging.
                FutureTimeouts.withTimeout(exchangeAdapter.fetch(adRequest), agent.executor, exchangeEntry.timeoutMillis, TimeUnit.MILLISECONDS)
                        .addListener(new ExchangeFetchCompletion(agent, exchangeAdapter, type, exchangeEntry, agent, winnerName, winnerBid), agent.executor);
                return;
            }

            // Reached only when the registry returns null for heyzap_exchange.
            agent.fetchResults.set(new WaterfallAgent.FetchResult("Exchange adapter not properly integrated", agent));
        }
    }
}
