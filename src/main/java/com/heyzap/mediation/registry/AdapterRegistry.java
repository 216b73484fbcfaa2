/*
 * Keeps the network adapters by key: register initializes an adapter with the shared SDK context,
 * scheduler and executor and then stores it, and get looks it up by the key the adapter itself
 * reports.
 */
package com.heyzap.mediation.registry;

import android.content.Context;

import com.heyzap.internal.SdkContext;
import com.heyzap.mediation.adapter.AbstractAdapter;
import com.heyzap.mediation.adapter.NetworkAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The adapters that the app registers, each under its adapter key.
 */
public final class AdapterRegistry {
    /**
     * A concurrent map, so lookups may run on other threads while adapters register; a second
     * adapter with the same key replaces the first.
     */
    private final Map<String, NetworkAdapter> adapters = new ConcurrentHashMap<>();
    private final SdkContext sdkContext;
    private final ScheduledExecutorService scheduler;
    private final Executor executor;

    public AdapterRegistry(Context context, ScheduledExecutorService scheduler, Executor executor) {
        this.sdkContext = new SdkContext(context.getApplicationContext());
        this.scheduler = scheduler;
        this.executor = executor;
    }

    /**
     * Initializes the adapter with its settings and makes it available under its key.
     */
    public void register(AbstractAdapter adapter, AbstractAdapter.Config config) {
        // Initialization comes before the put, so get never hands out an adapter that has not been
        // initialized.
        adapter.init(config, sdkContext, scheduler, executor);
        adapters.put(adapter.getAdapterKey(), adapter);
    }

    public NetworkAdapter get(String network) {
        return adapters.get(network);
    }
}
