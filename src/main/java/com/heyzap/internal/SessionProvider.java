package com.heyzap.internal;

/**
 * Hands out the object that belongs to the current session.
 */
public interface SessionProvider<T> {
    /**
     * AgentCoordinator passes a lambda that returns the same store each time.
     */
    T get();
}
