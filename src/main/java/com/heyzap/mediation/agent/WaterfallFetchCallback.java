package com.heyzap.mediation.agent;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.mediation.waterfall.Waterfall;

/**
 * Hands the fetched waterfall to the agent. A failure is only logged: the exchange timeout then
 * reports the missing waterfall.
 */
final class WaterfallFetchCallback implements ResultFuture.Listener {
    final WaterfallAgent agent;

    WaterfallFetchCallback(WaterfallAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onComplete(Object result, Throwable error) {
        if (error != null) {
            agent.log.debug("waterfall fetch failed: " + error);
            // The waterfall stays null and go() is not called again from here.
            return;
        }
        agent.request.waterfall = (Waterfall) result;
        // Set before go(), so the agent finds the waterfall on this run.
        agent.go();
    }
}
