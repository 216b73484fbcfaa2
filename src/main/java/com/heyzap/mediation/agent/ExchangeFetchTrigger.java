package com.heyzap.mediation.agent;

import com.heyzap.common.concurrent.ResultFuture;

/**
 * Listens to the agent's fetchFuture and runs the exchange step with its result.
 */
final class ExchangeFetchTrigger implements ResultFuture.Listener {
    final WaterfallAgent agent;
    final WaterfallAgent resultAgent;

    ExchangeFetchTrigger(WaterfallAgent agent, WaterfallAgent resultAgent) {
        this.agent = agent;
        this.resultAgent = resultAgent;
    }

    @Override
    public void onComplete(Object result, Throwable error) {
        // The result is cast before the error is checked. On failure it is null, and the callback
        // receives both.
        new ExchangeFetchCallback(this, (WaterfallAgent.FetchResult) result).onComplete(result, error);
    }
}
