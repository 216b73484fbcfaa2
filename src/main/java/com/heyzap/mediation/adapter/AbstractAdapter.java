/*
 * Gives network adapters a shared lifecycle: init stores the settings, context and executors and
 * then calls the subclass's initialize, and start calls startSdk at most once however often, or
 * from however many threads, it is called. fetch runs the subclass's fetchAd and, in its listener,
 * either keeps the ad in a map keyed by creative type or reports the failure. isFetched,
 * isAvailable and getCachedAd read that map, and a creative type already counts as fetched while
 * its fetch is still pending.
 */
package com.heyzap.mediation.adapter;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.AdStartResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.SdkContext;
import com.heyzap.mediation.adapter.cache.CachedAd;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the network adapters: starts the SDK once and keeps one fetched ad per creative type.
 */
public abstract class AbstractAdapter implements NetworkAdapter {

    /**
     * The adapter's settings, as the app registers them.
     */
    public interface Config {
        String getValue(String key);
    }

    /**
     * What a fetch found: an ad, or the failure.
     */
    public static final class AdFetchResult {
        public final CachedAd cachedAd;
        public final FetchFailure failure;

        public AdFetchResult(CachedAd cachedAd) {
            this.cachedAd = cachedAd;
            this.failure = null;
        }

        public AdFetchResult(FetchFailure failure) {
            this.cachedAd = null;
            this.failure = failure;
        }
    }

    protected Config config;
    protected SdkContext sdkContext;
    protected ScheduledExecutorService scheduler;
    protected Executor executor;

    /**
     * Flipped once by compareAndSet in start, so isStarted reports true from that point, even
     * before startSdk has returned.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Creative types with a fetch in flight; a second fetch for the same type shares the entry, so
     * whichever fetch finishes first clears it for both.
     */
    private final Set<Constants.CreativeType> pending = ConcurrentHashMap.newKeySet();
    /**
     * At most one ad per creative type; a later successful fetch replaces the earlier ad.
     */
    private final Map<Constants.CreativeType, CachedAd> cachedAds = new ConcurrentHashMap<>();

    public final void init(Config config, SdkContext sdkContext, ScheduledExecutorService scheduler, Executor executor) {
        this.config = config;
        this.sdkContext = sdkContext;
        this.scheduler = scheduler;
        this.executor = executor;
        // The fields are set before initialize runs, so subclasses can use config and the
        // executors there.
        initialize();
    }

    public abstract void initialize();

    protected abstract void startSdk();

    protected abstract ResultFuture<AdFetchResult> fetchAd(AdRequestBuilder builder);

    public abstract EnumSet<Constants.AdUnit> getAdUnitsFor(Constants.CreativeType creativeType);

    public Boolean isAvailable() {
        return true;
    }

    public String getSdkVersion() {
        return null;
    }

    public EnumSet<Constants.AdUnit> getSupportedAdUnits() {
        return EnumSet.noneOf(Constants.AdUnit.class);
    }

    public EnumSet<Constants.AdUnit> getDefaultAdUnits() {
        return getSupportedAdUnits();
    }

    public List<String> getRequiredPermissions() {
        return Collections.emptyList();
    }

    public List<String> getRequiredActivities() {
        return Collections.emptyList();
    }

    public void setGdprConsent(int gdprConsent) {
    }

    public boolean isBiddingSupported() {
        return false;
    }

    protected void reportStatus(String status) {
        Logger.debug(getName() + " - " + status);
    }

    @Override
    public boolean isStarted() {
        return started.get();
    }

    @Override
    public void start(AdRequestBuilder request) {
        if (started.compareAndSet(false, true)) {
            startSdk();
        }
    }

    /**
     * Fetches through fetchAd and keeps the ad for the request's creative type.
     */
    @Override
    public ResultFuture<AdStartResult> fetch(AdRequestBuilder request) {
        final Constants.CreativeType creativeType = request.creativeType;
        final ResultFuture<AdStartResult> result = ResultFuture.create();
        // Marked pending before fetchAd is called, so isFetched already returns true while the
        // network works.
        pending.add(creativeType);
        fetchAd(request).addListener(new ResultFuture.Listener() {
            @Override
            public void onComplete(Object value, Throwable error) {
                AdFetchResult fetched = (AdFetchResult) value;
                pending.remove(creativeType);
                // A failure of the fetch future becomes an INTERNAL FetchFailure carrying its
                // message; otherwise a result without an ad passes on the failure it holds.
                if (error != null) {
                    result.set(new AdStartResult(false, new FetchFailure(Constants.FetchFailureReason.INTERNAL, error.getMessage())));
                } else if (fetched.cachedAd == null) {
                    result.set(new AdStartResult(false, fetched.failure));
                } else {
                    cachedAds.put(creativeType, fetched.cachedAd);
                    result.set(new AdStartResult(true, null));
                }
            }
        }, executor);
        return result;
    }

    @Override
    public boolean isFetched(AdRequestBuilder request) {
        // Also true while a fetch is running, not only when an ad is held; a failed fetch clears
        // pending and stores no ad, so it then returns false.
        return pending.contains(request.creativeType) || cachedAds.containsKey(request.creativeType);
    }

    @Override
    public boolean isAvailable(LifecycleState state) {
        return getCachedAd(state) != null;
    }

    @Override
    public boolean canFetch(LifecycleState state) {
        // Example: a state for INTERSTITIAL with {STATIC, VIDEO} can be fetched if getAdUnitsFor
        // either type includes INTERSTITIAL; an empty set of creative types, as
        // LifecycleState.forEntry may build, returns false.
        for (Constants.CreativeType creativeType : state.creativeTypes) {
            if (getAdUnitsFor(creativeType).contains(state.adUnit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An ad held for one of the state's creative types, or null.
     */
    public CachedAd getCachedAd(LifecycleState state) {
        // The first match in the set's iteration order wins; the states built in this code hold
        // HashSets, whose order is not defined, so with ads held for two of the types either may
        // be returned.
        for (Constants.CreativeType creativeType : state.creativeTypes) {
            CachedAd ad = cachedAds.get(creativeType);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    public void removeCachedAd(CachedAd ad) {
        // Removing through the values view deletes a map entry holding an ad equal to this one,
        // and its creative type key goes with it.
        cachedAds.values().remove(ad);
    }
}
