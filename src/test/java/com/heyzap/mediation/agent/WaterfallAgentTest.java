/*
 * Drives AgentCoordinator end to end against a StandInServer that serves the /mediate waterfall
 * and the /exchange answer, with the Fyber and Exchange adapters and a configurable test PMN
 * registered. Tests cover the PMN bidding below or above the waterfall winner, a failing PMN
 * fetch, a waterfall with no exchange entry, an unreachable mediation server and the wifi-only
 * video rule. Each test waits on the agent's fetchResults with a 30 second bound.
 */
package com.heyzap.mediation.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.heyzap.common.concurrent.FutureTimeouts;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.DisplayResultController;
import com.heyzap.mediation.adapter.AbstractAdapter;
import com.heyzap.mediation.adapter.cache.CachedAd;
import com.heyzap.mediation.display.ShowOptions;
import com.heyzap.mediation.pmn.PmnAdapter;
import com.heyzap.mediation.pmn.PmnInfo;
import com.heyzap.mediation.registry.AdapterRegistry;
import com.heyzap.sdk.ads.ExchangeAdResponseProgrammatic;
import com.heyzap.sdk.fyber.ExchangeAdapter;
import com.heyzap.sdk.fyber.FyberAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WaterfallAgentTest {
    /**
     * Waterfall entries as the server sends them, scored 1.5 for fyber_exchange, 1 for test_pmn
     * and 0 for heyzap_exchange; none sets load, so parse gives each a load of 1.
     */
    private static final String FYBER = "{\"id\":\"1\",\"score\":1.5,\"network\":\"fyber_exchange\",\"creative_type\":\"STATIC\",\"timeout_millis\":15000}";
    private static final String PMN = "{\"id\":\"2\",\"score\":1,\"network\":\"test_pmn\",\"creative_type\":\"STATIC\",\"timeout_millis\":5000}";
    /**
     * heyzap_exchange is the key that ExchangeAdapter registers under.
     */
    private static final String EXCHANGE = "{\"id\":\"3\",\"score\":0,\"network\":\"heyzap_exchange\",\"creative_type\":\"STATIC\",\"timeout_millis\":5000}";

    /**
     * This one single-thread executor is passed as the registry's scheduler and executor and to
     * AgentCoordinator, so the fetch work runs in order on one thread.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty
     * registry.
     */
    private final AdapterRegistry registry = new AdapterRegistry(context, executor, executor);
    private StandInServer server;

    /**
     * A PMN network that bids a fixed amount and is filled by the exchange's answer.
     */
    static final class TestPmnAdapter extends AbstractAdapter implements PmnAdapter {
        final double bid;
        ExchangeAdResponseProgrammatic response;
        FetchFailure failure;

        TestPmnAdapter(double bid) {
            this.bid = bid;
        }

        public String getName() { return "test_pmn"; }
        public String getAdapterKey() { return "test_pmn"; }
        public void initialize() { }
        protected void startSdk() { }
        public EnumSet<Constants.AdUnit> getAdUnitsFor(Constants.CreativeType creativeType) { return EnumSet.of(Constants.AdUnit.INTERSTITIAL); }
        public PmnInfo getPmnInfo(Constants.CreativeType creativeType) { return new PmnInfo("test_pmn", bid); }
        public boolean hasFill(LifecycleState state) { return false; }
        public void startPmn() { }
        public String getCreativeId(Constants.CreativeType creativeType) { return "creative-1"; }

        /**
         * Keeps the exchange's answer so a test can check which PMN id it named.
         */
        public boolean fillPmnResponse(Constants.CreativeType creativeType, ExchangeAdResponseProgrammatic response) {
            this.response = response;
            return true;
        }

        protected ResultFuture<AdFetchResult> fetchAd(AdRequestBuilder builder) {
            ResultFuture<AdFetchResult> result = ResultFuture.create();
            // Returns an already completed future: the preset failure if a test set one, otherwise
            // a cached ad whose show returns null.
            result.set(failure != null ? new AdFetchResult(failure) : new AdFetchResult(new CachedAd() {
                public AdDisplay show(ShowOptions options, DisplayResultController controller, LifecycleState state) { return null; }
                public void setCallback(Callback callback) { }
            }));
            return result;
        }
    }

    @After
    public void tearDown() {
        executor.shutdownNow();
        if (server != null) {
            server.stop();
        }
    }

    private WaterfallAgent fetchInterstitial(String videoConfig, String... entries) throws Exception {
        // The mediation body carries video_config and the given entries, for example
        // {"video_config":"","entries":[...]}; the server is kept in the field so tearDown stops
        // it.
        server = new StandInServer("{\"video_config\":\"" + videoConfig + "\",\"entries\":[" + String.join(",", entries) + "]}");
        // Each config is a key lookup on a fixed map; ExchangeAdapter gets its exchange_url from
        // the server's /exchange path.
        registry.register(new FyberAdapter(), Map.of("app_id", "app", "security_token", "token")::get);
        registry.register(new ExchangeAdapter(), Map.of("exchange_url", server.url("/exchange"))::get);
        return new AgentCoordinator(context, registry, server.url("/mediate"), executor).fetch(Constants.AdUnit.INTERSTITIAL, "default", 12);
    }

    private static WaterfallAgent.FetchResult outcome(WaterfallAgent agent) throws Exception {
        // Bounds the wait to 30 seconds, so a stuck agent fails the test instead of hanging it.
        return FutureTimeouts.withTimeout(agent.fetchResults, agent.executor, 30, TimeUnit.SECONDS).get();
    }

    @Test
    public void fyberWinsWhenThePmnBidsBelowIt() throws Exception {
        // With a 0.5 bid under Fyber's 1.5 score, the exchange step is expected to fail, while
        // fyber_exchange stays first in relyingOn and the agent is not retired.
        registry.register(new TestPmnAdapter(0.5), key -> null);
        WaterfallAgent agent = fetchInterstitial("", FYBER, PMN, EXCHANGE);

        WaterfallAgent.FetchResult result = outcome(agent);
        assertTrue(result.message, result.message.startsWith("Exchange request was unsuccessful"));
        assertEquals("fyber_exchange", agent.relyingOn.get(0).network);
        assertFalse(agent.retired);
    }

    @Test
    public void pmnBiddingAboveTheWinnerFillsTheRequest() throws Exception {
        // A 2.5 bid tops Fyber's 1.5, so the request is expected to be filled by test_pmn with the
        // exchange's answer and the creative id from getCreativeId.
        TestPmnAdapter pmn = new TestPmnAdapter(2.5);
        registry.register(pmn, key -> null);
        WaterfallAgent agent = fetchInterstitial("", FYBER, PMN, EXCHANGE);

        WaterfallAgent.FetchResult result = outcome(agent);
        assertTrue(result.isSuccess());
        assertEquals("test_pmn", result.entry.network);
        assertEquals("test_pmn", pmn.response.getContent().pmnId);
        assertEquals("creative-1", agent.request.pmnCreativeId);
    }

    @Test
    public void failedPmnFetchFailsTheRequest() throws Exception {
        TestPmnAdapter pmn = new TestPmnAdapter(2.5);
        // The bid still wins, but fetchAd returns this NO_FILL failure, which has to fail the
        // whole request.
        pmn.failure = new FetchFailure(Constants.FetchFailureReason.NO_FILL, "no fill");
        registry.register(pmn, key -> null);
        WaterfallAgent agent = fetchInterstitial("", FYBER, PMN, EXCHANGE);

        assertFalse(outcome(agent).isSuccess());
    }

    @Test
    public void waterfallWithoutExchangeEntryFails() throws Exception {
        // No entries at all, so the waterfall holds no heyzap_exchange entry.
        WaterfallAgent agent = fetchInterstitial("");

        assertEquals("Exchange adapter not found in the waterfall", outcome(agent).message);
    }

    @Test
    public void unreachableMediationServerReportsNoWaterfall() throws Exception {
        server = new StandInServer("{}");
        String url = server.url("/mediate");
        // Stopping the server after taking its URL makes the /mediate connection fail, so the
        // fetcher completes its future with an exception.
        server.stop();
        WaterfallAgent agent = new AgentCoordinator(context, registry, url, executor).fetch(Constants.AdUnit.INTERSTITIAL, "default", 1);

        assertTrue(outcome(agent).message.startsWith("No waterfall"));
    }

    @Test
    public void wifiVideoConfigDropsVideoOffWifi() throws Exception {
        WaterfallAgent agent = fetchInterstitial("wifi", EXCHANGE);
        // Waits for the fetch, so the agent holds the waterfall with video_config "wifi" before
        // the network is switched.
        outcome(agent);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On a mobile connection VIDEO is dropped; after the switch to Wi-Fi the next currentState
        // includes it again, so the check follows the active network at each call.
        assertFalse(agent.currentState().creativeTypes.contains(Constants.CreativeType.VIDEO));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(agent.currentState().creativeTypes.contains(Constants.CreativeType.VIDEO));
    }
}
