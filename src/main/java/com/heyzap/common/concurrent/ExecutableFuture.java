package com.heyzap.common.concurrent;

/**
 * The future that an adapter's fetch answers with.
 */
public class ExecutableFuture<V> extends ResultFuture<V> {
}
