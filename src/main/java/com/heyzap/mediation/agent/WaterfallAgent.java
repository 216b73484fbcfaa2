/*
 * Drives one ad request through its mediation waterfall, deciding which network adapters to start
 * and when to hand off to the exchange. go fetches the waterfall when it is missing, starts PMN
 * adapters once, and starts the next ordinary adapter chosen by findNextToStart only while no
 * start is in flight; a failed start calls go again. Two futures carry results. fetchFuture
 * completes with the first available entry, or with null when nothing is left to try, and its
 * ExchangeFetchTrigger listener is set up on the first go. fetchResults holds the final outcome
 * and retires the agent on failure when no entries are relied on. Shared mutable state such as
 * activeStarts, probedCount, relyingOn and failedEntries is updated without locking, and the
 * listeners registered here run on the agent executor.
 */
package com.heyzap.mediation.agent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.heyzap.common.concurrent.FutureTimeouts;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.concurrent.TaskRunner;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.AdStartResult;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.SessionProvider;
import com.heyzap.internal.SetUtils;
import com.heyzap.mediation.adapter.NetworkAdapter;
import com.heyzap.mediation.pmn.PmnAdapter;
import com.heyzap.mediation.pmn.PmnInfo;
import com.heyzap.mediation.policy.AdUnitPolicy;
import com.heyzap.mediation.registry.AdapterRegistry;
import com.heyzap.mediation.waterfall.Waterfall;
import com.heyzap.mediation.waterfall.WaterfallFetcher;
import com.heyzap.sdk.fyber.ExchangeAdapter;
import com.heyzap.sdk.ads.PMNAd;
import com.heyzap.sdk.state.AdStateStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WaterfallAgent {

    /**
     * Either a success carrying a waterfall entry and a null message, or a failure carrying a
     * message and the EMPTY placeholder entry; isSuccess tells the two apart by the message alone.
     */
    public static final class FetchResult {

        /**
         * Shared placeholder so that failure results never hold a null entry; its creative type is
         * UNKNOWN.
         */
        static final Waterfall.WaterfallEntry EMPTY = new Waterfall.WaterfallEntry("no-id", 0, "unknown", Constants.CreativeType.UNKNOWN, 0, 0);

        public final Waterfall.WaterfallEntry entry;
        public final WaterfallAgent agent;
        public final String message;

        FetchResult(Waterfall.WaterfallEntry entry, WaterfallAgent agent) {
            this.entry = entry;
            this.message = null;
            this.agent = agent;
        }

        FetchResult(String message, WaterfallAgent agent) {
            this.entry = EMPTY;
            this.message = message;
            this.agent = agent;
        }

        public boolean isSuccess() { return message == null; }

    }

    public static final class StartRequest {
        public final NetworkAdapter adapter;
        /**
         * When true, a successful fetch counts as an available entry and completes fetchFuture;
         * findNextToStart passes canFetch, which is always true at that point, and
         * startPmnExchange passes true.
         */
        public final boolean autoFill;
        public final Waterfall.WaterfallEntry entry;
        public final AdRequestBuilder adRequest;

        public StartRequest(NetworkAdapter adapter, Waterfall.WaterfallEntry entry, AdRequestBuilder adRequest, boolean autoFill) {
            this.adapter = adapter;
            this.entry = entry;
            this.adRequest = adRequest;
            this.autoFill = autoFill;
        }
    }

    private interface StartCallback {
        public void onStarted(StartRequest startRequest, boolean success);
    }

    final AgentRequest request;
    final SessionProvider<AdStateStore> sessionProvider;
    final AdapterRegistry adapterRegistry;
    final AgentLogger log;
    private final AdUnitPolicy adUnitPolicy;
    private final WaterfallFetcher waterfallFetcher;
    private final TaskRunner.Factory taskRunnerFactory;
    final ScheduledExecutorService executor;
    final AgentCoordinator.Listener coordinatorListener;
    public final ResultFuture<AgentRequest> requestFuture = ResultFuture.create();
    /**
     * Completes with the first available entry, or with null from go when nothing is left to start
     * or wait for.
     */
    private final ResultFuture<FetchResult> fetchFuture = ResultFuture.create();
    /**
     * Final outcome of the request; it is set from the exchange callback, the exchange completion
     * and the PMN start callback.
     */
    public final ResultFuture<FetchResult> fetchResults = ResultFuture.create();

    /**
     * Sum of the load of entries whose start is still in flight; go waits while it is positive.
     */
    int activeStarts = 0;
    /**
     * Number of waterfall positions findNextToStart has already reached, so each entry is offered
     * for a fresh start at most once across calls.
     */
    private int probedCount = 0;
    public boolean retired = false;

    /**
     * Entries whose success this agent is counted on; while the list is non-empty, a failed
     * fetchResults does not retire the agent.
     */
    public List<Waterfall.WaterfallEntry> relyingOn = new ArrayList<>();

    List<Waterfall.WaterfallEntry> failedEntries = new ArrayList<>();
    List<PmnAdapter> pmnAdapters = new ArrayList<>();
    private boolean pmnStarted = false;

    /**
     * Makes sure the exchange trigger and its timeout are set up only on the first go call.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    WaterfallAgent(@NonNull AgentRequest request,
                   AdUnitPolicy adUnitPolicy,
                   SessionProvider<AdStateStore> sessionProvider,
                   AdapterRegistry adapterRegistry,
                   WaterfallFetcher waterfallFetcher,
                   TaskRunner.Factory taskRunnerFactory,
                   AgentCoordinator.Listener coordinatorListener,
                   ScheduledExecutorService executor) {
        this.request = request;
        this.adUnitPolicy = adUnitPolicy;
        this.sessionProvider = sessionProvider;
        this.adapterRegistry = adapterRegistry;
        this.waterfallFetcher = waterfallFetcher;
        this.taskRunnerFactory = taskRunnerFactory;
        this.executor = executor;
        this.coordinatorListener = coordinatorListener;

        this.log = new AgentLogger(request.state);
        this.log.agent = this;

        // Back-link from the request to the agent serving it.
        request.agent = this;

        log.debug("new agent created " + request.state);

        // A null value or a failure result retires the agent only when relyingOn is empty; a
        // success leaves the agent running.
        fetchResults.addListener(new ResultFuture.Listener() {
            @Override
            public void onComplete(Object value, Throwable error) {
                FetchResult result = (FetchResult) value;
                if (result != null && result.isSuccess()) return;

                // if no one else is relying on this agent's success, then retire
                if (relyingOn.isEmpty()) retire();
            }
        }, executor);
    }

    void prepareExchangeFetchTrigger() {
        fetchFuture.addListener(new ExchangeFetchTrigger(this, this), executor);

        log.debug("prepareExchangeFetchTrigger - setting timeout for " + request.exchangeTimeoutSeconds() + " seconds");
        // The timeout is the request's exchange timeout in seconds, unlike adapter fetches, which
        // use each entry's timeoutMillis.
        FutureTimeouts.withTimeout(fetchFuture, executor, request.exchangeTimeoutSeconds(), TimeUnit.SECONDS);
    }

    public void go() {
        log.debug("go");

        if (started.compareAndSet(false, true)) {
         prepareExchangeFetchTrigger();
        }

        if (request.waterfall != null) {
            log.debug("go - waterfall available");

            if (retired) {
                log.debug("go - agent retired, returning");
                return;
            }

            // Any start in flight blocks a new one; a failed start lowers activeStarts and calls
            // go again, so the waterfall moves on one start at a time.
            if (activeStarts > 0) {
                log.debug("go - already at max load of " + 1 + " - wait");
                return;
            }

            LifecycleState now = currentState();
            LifecycleState later = laterState();

            // PMN adapters are started once per agent, before ordinary entries are chosen, so that
            // findNextToStart can skip the registered pmnAdapters.
            if (!pmnStarted) {
                startPmnNetworksIfNeeded(later);
                pmnStarted = true;
            }

            log.debug("go - finding next to start");

            StartRequest next = findNextToStart(now, later);

            if (next != null) {
                log.debug("go - starting next: " + next.entry.network + ", " + next.entry.creativeType);
                startAdapter(next, null);
            } else {
                // Nothing to start and nothing in flight, so fetchFuture is completed with null to
                // move on to the exchange without waiting for its timeout.
                if (activeStarts == 0) {
                    log.debug("No more networks to start, and no more networks to wait for. Issue exchange request immediately");
                    fetchFuture.set(null);
                } else {
                    log.debug("go - already at max load of " + 1 + " - wait");
                }
            }
        } else {
            // Without a waterfall, go does nothing more here; WaterfallFetchCallback receives the
            // fetch result on the executor.
            log.debug("go - fetching waterfall");
            waterfallFetcher.fetch().addListener(new WaterfallFetchCallback(this), executor);
        }
    }

    /**
     * Starts every PMN adapter of the waterfall that has PMN info for the exchange creative type.
     */
    private void startPmnNetworksIfNeeded(LifecycleState later) {

        // Entries are matched against any creative type of the later state, but PMN info is
        // requested for the single exchange creative type; each adapter is added to pmnAdapters
        // once, and startPmn is skipped for adapters already started.
        int count = request.waterfall.entries.size();
        for(int i=0; i < count; i++) {
            Waterfall.WaterfallEntry entry = request.waterfall.entries.get(i);
            if ( later.creativeTypes.contains(entry.creativeType)) {
                NetworkAdapter adapter = adapterRegistry.get(entry.network);

                if ( adapter instanceof PmnAdapter) {
                     log.debug("startPMNNetworksIfNeeded found a PMN network adapter: " + entry.network + "[" + entry.creativeType + "]");

                    PmnInfo pmnInfo = ( (PmnAdapter) adapter).getPmnInfo(getCreativeTypeForExchange(later));
                    if ( pmnInfo != null) {
                        log.debug("startPMNNetworksIfNeeded found PMN info: " + pmnInfo.toString() + " for creative/network: " + entry.network + "[" + entry.creativeType + "]");
                        log.debug("startPMNNetworksIfNeeded starting PMN adapter: " + entry.network);

                        if ( !pmnAdapters.contains(adapter))
                            pmnAdapters.add( (PmnAdapter) adapter);

                        if ( ! adapter.isStarted() ) {
                            ((PmnAdapter) adapter).startPmn();
                        }
                    } else {
                        log.debug("no PMN info for creative/network: " + entry.network + "[" + getCreativeTypeForExchange(later) + "]");
                    }
                }

            }
        }
    }

    /**
     * Starts the waterfall entries that match the network and creative type of the PMN ad.
     */
    final void startPmnExchange(final PMNAd content, final Constants.CreativeType creativeType, final String creativeId) {
        // Every waterfall entry with the PMN's network and creative type is started with its own
        // callback; if the network has no registered adapter, nothing starts and fetchResults is
        // left unset.
        String networkName = content.pmnId;
        NetworkAdapter adapter = adapterRegistry.get(networkName);

        int count = request.waterfall.entries.size();
        for (int i = 0; i < count; i++) {
            final Waterfall.WaterfallEntry entry = request.waterfall.entries.get(i);

            if ( networkName.equals(entry.network) && creativeType == entry.creativeType && adapter != null) {

                // build final request
                AdRequestBuilder.Builder requestBuilder = AdRequestBuilder.newBuilder(adapter.getName(), creativeType, entry.auctionType());
                // Marked as an exchange request, unlike the ordinary start requests built in
                // findNextToStart.
                requestBuilder.exchangeRequest = true;

                AdRequestBuilder adRequest = requestBuilder.build();
                StartRequest startRequest = new StartRequest(adapter, entry, adRequest, true);

                // The callback runs when the start's fetch completes; a failed fetch fails the result.
                startAdapter(startRequest, new StartCallback() {
                    @Override
                    public void onStarted(StartRequest startedRequest, boolean success) {
                        // On success the PMN entry becomes the result; the ad and creative id are
                        // stored on the request whatever the outcome.
                        fetchResults.set(success ? new FetchResult(startedRequest.entry, WaterfallAgent.this) : new FetchResult("PMN fetch failed", WaterfallAgent.this));
                        request.pmnAd = content;
                        request.pmnCreativeId = creativeId;

                    }
                });
            }
        }
    }

    /**
     * Return the type of creative requested for the Exchange call.
     */
    final Constants.CreativeType getCreativeTypeForExchange(@NonNull LifecycleState later) {
        // Takes the first element of the ad unit's creative type set in its iteration order, and
        // interstitials are forced to STATIC; for example, an interstitial whose set yields VIDEO
        // first still returns STATIC.
        Constants.CreativeType creativeType = later.adUnit.creativeTypes().iterator().next();
        if ( later.adUnit == Constants.AdUnit.INTERSTITIAL) creativeType = Constants.CreativeType.STATIC;

        log.debug("getCreativeTypeForExchange returning: " + creativeType);
        return creativeType;
    }

    @Nullable
    private StartRequest findNextToStart(LifecycleState now, LifecycleState later) {
        log.debug("findNextToStart in: " + request.state + " now: " + now + " later: " + later);
        // Counts the entries that are already fetched and available; once it reaches minAvailable,
        // no further entry is started.
        int availableToCache = 0;

        int count = request.waterfall.entries.size();
        for (int i = 0; i < count; i++) {
            Waterfall.WaterfallEntry entry = request.waterfall.entries.get(i);
            // probedCount rises by one for each new index reached, so a first call that returns at
            // index 2 leaves it at 3, and a second call sees entries 0 to 2 as probed and may
            // start only entry 3 or later.
            boolean probed = probedCount > i;
            if (!probed) {
                probedCount++;
            }

            LifecycleState entryState = LifecycleState.forEntry(now, entry).build();
            log.debug("findNextToStart - testing availability: " + entry.network + ", " + entry.creativeType + " cts: " + entryState.creativeTypes);
            NetworkAdapter adapter = adapterRegistry.get(entry.network);

            // skip past PMNs
            if ( pmnAdapters.contains(adapter)) {
                log.debug("findNextToStart - skipped PMN network adapter: " + entry.network);
                continue;
            }

            /* skip null adapters and the exchange adapter */
            if (adapter == null || adapter instanceof ExchangeAdapter) continue;

            boolean canFetch = adapter.canFetch(entryState);
            boolean available = adapter.isAvailable(entryState);

            Constants.AuctionType auctionType = null;
            // The auction type comes from the adapter name rather than the entry: a name ending in
            // cross_promo gets CROSS_PROMO, and any other name gets MONETIZATION.
            if (adapter.getName().endsWith("cross_promo")) {
                auctionType = Constants.AuctionType.CROSS_PROMO;
            } else {
                auctionType = Constants.AuctionType.MONETIZATION;
            }
            AdRequestBuilder.Builder requestBuilder = AdRequestBuilder.newBuilder(adapter.getName(), entry.creativeType, auctionType);

            requestBuilder.tags = SetUtils.of(new String[]{entryState.tag});

            AdRequestBuilder adRequest =  requestBuilder.build();

            // An already fetched adapter is counted only if it is available for the current state,
            // and it also completes fetchFuture; an unfetched adapter is started only if it was
            // not probed before, can fetch, and availableToCache is still below minAvailable.
            if (adapter.isFetched(adRequest)) {
                if (available) {
                    log.debug("findNextToStart - +1 available now: " + entry.network + ", " + entry.creativeType);
                    onFoundAvailableNow(entry);
                    availableToCache++;
                }
            } else {
                if ((probed == false) && canFetch) {
                    if (availableToCache < request.waterfall.fetchSettings.minAvailable) {
                        // Recorded as relied-on before the start begins, so a failure on
                        // fetchResults in the meantime does not retire the agent.
                        recordRelyingOn(entry);
                        return new StartRequest(adapter, entry, adRequest, canFetch);
                    }
                }
            }

            // With lookahead zero or less, the scan stops as soon as enough entries are available;
            // with minAvailable 1 and lookahead 0, it stops right after the first available entry.
            // A positive lookahead keeps the scan going past that point.
            if((request.waterfall.fetchSettings.lookahead <= 0) && (availableToCache >= request.waterfall.fetchSettings.minAvailable)) {
                log.debug("findNextToStart - enough networks ready for fetch");
                return null;
            }

        }
        return null;
    }

    final void recordRelyingOn(Waterfall.WaterfallEntry entry) {
        boolean exists = false;

        // The scan stops at the first duplicate; two entries match only when both have a non-null
        // network and creative type and these are equal, so a null entry or one with a null field
        // is always added.
        int count = relyingOn.size();
        for(int i=0; i < count && !exists; i++) {
            Waterfall.WaterfallEntry existing = relyingOn.get(i);
            exists = (existing != null && entry != null && existing.creativeType != null && existing.network != null && entry.creativeType != null && entry.network != null && ( existing.creativeType == entry.creativeType && existing.network.equals(entry.network)));
        }

        if (!exists) {
            Logger.debug(this + " adding relyingOn for " + entry);
            relyingOn.add(entry);
        }
    }

    /**
     * Convenience method to kick off an adapter's start method.
     * Calls back on agent executor.
     */
    private void startAdapter(@NonNull final StartRequest startRequest, final StartCallback callback) {
        // activeStarts rises by the entry's load before the task runs and falls in the completion
        // listener, so go sees the start as in flight straight away.
        activeStarts += startRequest.entry.load;
        log.debug("start called for adapter: " + startRequest.adapter.getName() + "[" + startRequest.adRequest.creativeType + "]");
        new TaskRunner(taskRunnerFactory, executor) {
            @Override
            public void execute() {
                AdStateStore store = sessionProvider.get();
                // The session store prepares the request inside the task, and the adapter is both
                // started and fetched with that prepared request.
                AdRequestBuilder preparedRequest = store.prepare(startRequest.adRequest);
                log.debug("start calling adapter start: " + startRequest.adapter.getName() + "[" + startRequest.adRequest.creativeType + "] preparedRequest = " + preparedRequest);
                startRequest.adapter.start(preparedRequest);

                final ResultFuture adapterFetch = startRequest.adapter.fetch(preparedRequest);

                // The fetch is bounded by the entry's timeoutMillis, and the listener runs on the
                // agent executor.
                final ResultFuture timeoutLimitedFuture = FutureTimeouts.withTimeout(adapterFetch, executor, startRequest.entry.timeoutMillis, TimeUnit.MILLISECONDS);

                timeoutLimitedFuture.addListener(new ResultFuture.Listener() {
                    @Override
                    public void onComplete(Object result, Throwable error) {

                        AdStartResult startResult;
                        boolean success =false;
                        try {
                            // A failed future surfaces from get as ExecutionException, which
                            // leaves success false and startResult null.
                            startResult = (AdStartResult) timeoutLimitedFuture.get();
                            success = startResult.success;
                        } catch (InterruptedException | ExecutionException e) {
                            startResult = null;
                        }

                        log.debug("start - " + startRequest.adapter.getName() + " " + startRequest.entry.creativeType + " " + (success ? "success: " : "failure: ") + startResult);

                        // The callback sees the outcome before activeStarts is lowered and before
                        // the entry is marked failed or available.
                        if (callback != null)
                            callback.onStarted(startRequest, success);

                        activeStarts -= startRequest.entry.load;

                        // A success with autoFill and no error completes fetchFuture; any other
                        // outcome, including a success without autoFill, records the entry as
                        // failed and calls go to try the next one.
                        if (success && startRequest.autoFill && (error == null)) {
                            onFoundAvailableNow(startRequest.entry);
                        } else {
                            failedEntries.add(startRequest.entry);
                            go();
                        }

                    }
                }, executor);

            }
        }.run();
    }

    public final boolean hasFailed(Waterfall.WaterfallEntry entry) {
        // Compares by the entry's equals against entries whose start did not end in an auto-filled
        // success.
        return failedEntries.contains(entry);
    }

    private void onFoundAvailableNow(Waterfall.WaterfallEntry entry) {
        // Only the first available entry completes fetchFuture; later calls do nothing at all, not
        // even recording the entry as relied-on.
        if (!fetchFuture.isDone()) {
            recordRelyingOn(entry);
            log.debug("onFoundAvailableNow - called for " +  entry.network + " [" + entry.creativeType + "]" );
            fetchFuture.set(new FetchResult(entry, this));
        }
    }

    final LifecycleState currentState() {
        AdStateStore store = sessionProvider.get();
        // Differs from laterState only in the flag passed to stateFor and in the video filtering
        // below.
        LifecycleState state = store.stateFor(request.state, true);

        // For interstitials, VIDEO is removed from the returned state's creative types when the
        // policy disallows the waterfall's video config or the waterfall disables video; this
        // reads request.waterfall, so it must already be set.
        if (request.state.adUnit == Constants.AdUnit.INTERSTITIAL
                && (!adUnitPolicy.isVideoAllowed(request.waterfall.videoConfig) || !request.waterfall.videoEnabled)) {
            state.creativeTypes.remove(Constants.CreativeType.VIDEO);
        }

        return state;
    }

    private LifecycleState laterState() {
        AdStateStore store = sessionProvider.get();
        return store.stateFor(request.state, false);
    }

    /**
     * Retiring only sets the flag, which go and ExchangeFetchCallback check; nothing here resets
     * it.
     */
    public final void retire() {
        log.debug("retiring agent (" + this + ")...");
        retired = true;
    }

    final boolean hasAvailableNetwork(String pmnName, Constants.CreativeType creativeType) {

        // Returns true when a relied-on entry matches the PMN name and creative type and its
        // adapter is available in both the current and later states; each entry's adapter must be
        // registered, and both states are rebuilt on every pass.
        for (Waterfall.WaterfallEntry entry: relyingOn) {
            NetworkAdapter adapter = adapterRegistry.get(entry.network);

            LifecycleState now = currentState();
            boolean availableNow = adapter.isAvailable(now);

            LifecycleState later = laterState();
            boolean availableLater = adapter.isAvailable(later);

            boolean success = availableNow && availableLater;

            if ( creativeType == entry.creativeType && pmnName.equals(entry.network) && success) {
                return true;
            }
        }

        return false;
    }

}
