package com.heyzap.mediation.agent;

import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Logger;

/**
 * Logs an agent's messages with the state it works for.
 */
final class AgentLogger {
    private final LifecycleState state;
    /**
     * Set after construction. Until then, messages show the identity hash of null, which is 0.
     */
    WaterfallAgent agent;

    AgentLogger(LifecycleState state) {
        this.state = state;
    }

    void debug(String message) {
        Logger.debug("agent " + Integer.toHexString(System.identityHashCode(agent)) + " (" + state + ") - " + message);
    }
}
