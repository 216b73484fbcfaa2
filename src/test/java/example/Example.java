package example;

import android.app.Activity;

import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.adapter.AbstractAdapter;
import com.heyzap.mediation.agent.AgentCoordinator;
import com.heyzap.mediation.agent.WaterfallAgent;
import com.heyzap.mediation.display.ShowOptions;
import com.heyzap.mediation.registry.AdapterRegistry;
import com.heyzap.mediation.waterfall.Waterfall;
import com.heyzap.sdk.fyber.ExchangeAdapter;
import com.heyzap.sdk.fyber.FyberAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import log.FirebaseLog;
import log.FlurryLog;
import standin.StandInServer;

/**
 * Does the host app's part, with Robolectric as the host: starts the analytics, fetches an
 * interstitial through the waterfall and the exchange, shows it and prints what happened.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseLog.googleInit(activity);
        FlurryLog.flurryInit(activity);

        // The waterfall that /mediate hands back: a fyber_exchange entry with score 1.5 and a
        // 15000 ms timeout, then a heyzap_exchange entry with score 0 and a 5000 ms timeout, both
        // for STATIC creatives.
        StandInServer server = new StandInServer("{\"entries\":["
                + "{\"id\":\"1\",\"score\":1.5,\"network\":\"fyber_exchange\",\"creative_type\":\"STATIC\",\"timeout_millis\":15000},"
                + "{\"id\":\"2\",\"score\":0,\"network\":\"heyzap_exchange\",\"creative_type\":\"STATIC\",\"timeout_millis\":5000}]}");
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        AdapterRegistry registry = new AdapterRegistry(activity, executor, executor);
        // Each adapter gets its settings as a key lookup: the method reference on an immutable map
        // gives the value for a known key and null for any other.
        registry.register(new FyberAdapter(), Map.of("app_id", "example-app", "security_token", "example-token")::get);
        registry.register(new ExchangeAdapter(), Map.of("exchange_url", server.url("/exchange"))::get);

        System.out.println("fetching an interstitial (the Fyber adapter starts in about six seconds)...");
        WaterfallAgent agent = new AgentCoordinator(activity, registry, server.url("/mediate"), executor)
                .fetch(Constants.AdUnit.INTERSTITIAL, "default", 12);
        WaterfallAgent.FetchResult result = agent.fetchResults.get();
        System.out.println("fetchResults: success=" + result.isSuccess() + " entry=" + result.entry + " message=" + result.message);
        System.out.println("relyingOn: " + agent.relyingOn);

        // Each relied-on entry finds its adapter by the entry's network name, then asks it for the
        // cached interstitial for the "default" tag with only that entry's creative type.
        for (Waterfall.WaterfallEntry entry : agent.relyingOn) {
            AbstractAdapter adapter = (AbstractAdapter) registry.get(entry.network);
            AdDisplay display = adapter.getCachedAd(new LifecycleState(Constants.AdUnit.INTERSTITIAL, "default", null, null, EnumSet.of(entry.creativeType)))
                    .show(new ShowOptions(activity, null), null, null);
            System.out.println("showing " + entry + ": display=" + display.displayEventStream.get() + " closed=" + display.closeListener.get());
        }
        // The executor's thread is not a daemon, so it is shut down here; the server then stops
        // with no grace delay.
        executor.shutdownNow();
        server.stop();
    }
}
