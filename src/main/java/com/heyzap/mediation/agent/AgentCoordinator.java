package com.heyzap.mediation.agent;

import android.content.Context;

import com.heyzap.common.concurrent.TaskRunner;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.policy.AdUnitPolicy;
import com.heyzap.mediation.registry.AdapterRegistry;
import com.heyzap.mediation.waterfall.WaterfallFetcher;
import com.heyzap.sdk.state.AdStateStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Starts a waterfall agent for each ad request.
 */
public final class AgentCoordinator {

    /**
     * Handed to each agent that the coordinator starts.
     */
    public interface Listener {
    }

    private final AdUnitPolicy adUnitPolicy;
    /**
     * One store for every agent; the SessionProvider lambda always returns this same instance.
     */
    private final AdStateStore store = new AdStateStore();
    private final AdapterRegistry adapterRegistry;
    private final WaterfallFetcher waterfallFetcher;
    /**
     * This factory and the listener are shared by all agents of this coordinator.
     */
    private final TaskRunner.Factory taskRunnerFactory = new TaskRunner.Factory();
    private final Listener listener = new Listener() {
    };
    private final ScheduledExecutorService executor;

    /**
     * mediateUrl is the mediation server's /mediate URL; the executor runs the agents.
     */
    public AgentCoordinator(Context context, AdapterRegistry adapterRegistry, String mediateUrl, ScheduledExecutorService executor) {
        this.adUnitPolicy = new AdUnitPolicy(context);
        this.adapterRegistry = adapterRegistry;
        // The fetcher runs on the same executor as the agents.
        this.waterfallFetcher = new WaterfallFetcher(mediateUrl, executor);
        this.executor = executor;
    }

    /**
     * Creates the agent for one request of the ad unit and starts it; its outcome lands on
     * fetchResults.
     */
    public WaterfallAgent fetch(Constants.AdUnit adUnit, String tag, int exchangeTimeoutSeconds) {
        // Fresh maps and a mutable copy of the unit's creative types for each request, so agents
        // share no state object.
        LifecycleState state = new LifecycleState(adUnit, tag, new HashMap<>(), new HashMap<>(), new HashSet<>(adUnit.creativeTypes()));
        final WaterfallAgent agent = new WaterfallAgent(new AgentRequest(state, exchangeTimeoutSeconds), adUnitPolicy,
                () -> store, adapterRegistry, waterfallFetcher, taskRunnerFactory, listener, executor);
        // go runs on the executor, so fetch returns the agent without waiting for it to start.
        executor.execute(agent::go);
        return agent;
    }
}
