package com.heyzap.mediation.adapter;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.AdStartResult;
import com.heyzap.common.lifecycle.LifecycleState;

/**
 * What the waterfall agent asks of an ad network.
 */
public interface NetworkAdapter {
    String getName();

    /**
     * The registry key, which waterfall entries name as their network.
     */
    String getAdapterKey();

    boolean isStarted();

    boolean canFetch(LifecycleState state);

    boolean isAvailable(LifecycleState state);

    /**
     * AbstractAdapter also answers true while a fetch of the type is in flight.
     */
    boolean isFetched(AdRequestBuilder request);

    void start(AdRequestBuilder request);

    /**
     * AbstractAdapter reports a failure as an unsuccessful AdStartResult, not as a failed future.
     */
    ResultFuture<AdStartResult> fetch(AdRequestBuilder request);
}
