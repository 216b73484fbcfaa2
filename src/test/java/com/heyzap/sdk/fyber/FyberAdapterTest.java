/*
 * Exercises FyberAdapter under Robolectric: fetching and showing interstitial, rewarded and offer
 * wall ads, the error for an unserved creative type, virtual currency requests and GDPR consent.
 * Each test gets a fresh adapter registered through AdapterRegistry with a fixed app_id and
 * security_token. Every wait goes through await, bounded at 20 seconds on the test's single-thread
 * executor.
 */
package com.heyzap.sdk.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fyber.ads.StandInVideoActivity;
import com.fyber.user.User;
import com.heyzap.common.concurrent.FutureTimeouts;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.AdStartResult;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.adapter.cache.CachedAd;
import com.heyzap.mediation.display.ShowOptions;
import com.heyzap.mediation.registry.AdapterRegistry;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.heyzap.sdk.ads.OfferWall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Application application = RuntimeEnvironment.getApplication();
    private final FyberAdapter fyber = new FyberAdapter();

    public FyberAdapterTest() {
        // Registering runs the adapter's init with the config before any test method uses it; the
        // registry itself is not kept.
        new AdapterRegistry(application, executor, executor).register(fyber, Map.of("app_id", "app", "security_token", "token")::get);
    }

    @After
    public void tearDown() {
        executor.shutdownNow();
    }

    private <V> V await(ResultFuture<V> future) throws Exception {
        return FutureTimeouts.withTimeout(future, executor, 20, TimeUnit.SECONDS).get();
    }

    private AdStartResult fetch(Constants.CreativeType creativeType) throws Exception {
        // Builds a MONETIZATION request under the adapter's own name and starts the adapter with
        // it before fetching.
        AdRequestBuilder request = AdRequestBuilder.newBuilder(fyber.getName(), creativeType, Constants.AuctionType.MONETIZATION).build();
        fyber.start(request);
        return await(fyber.fetch(request));
    }

    private CachedAd fetched(Constants.AdUnit adUnit, Constants.CreativeType creativeType) throws Exception {
        assertTrue(fetch(creativeType).success);
        // Reads the cached ad back through a state whose ad unit and single creative type match
        // the fetch.
        return fyber.getCachedAd(new LifecycleState(adUnit, "default", null, null, EnumSet.of(creativeType)));
    }

    @Test
    public void interstitialShowsClosesAndFreesItsQueueSlot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDisplay display = fetched(Constants.AdUnit.INTERSTITIAL, Constants.CreativeType.STATIC).show(new ShowOptions(activity, null), null, null);
        // A null message on the display event stream means the ad showed; the close listener then
        // completes with true.
        assertNull(await(display.displayEventStream).message);
        assertTrue(await(display.closeListener));

        // A second fetch after the close, shown without an activity, must fail with INTERNAL.
        AdDisplay failed = fetched(Constants.AdUnit.INTERSTITIAL, Constants.CreativeType.STATIC).show(new ShowOptions(null, null), null, null);
        assertEquals(Constants.FetchFailureReason.INTERNAL, await(failed.displayEventStream).reason);
    }

    private boolean showRewarded(String engagementStatus) throws Exception {
        // No activity is passed, yet the wrapper activity is still started, through the
        // application, with AD_FORMAT REWARDED.
        AdDisplay display = fetched(Constants.AdUnit.INCENTIVIZED, Constants.CreativeType.INCENTIVIZED).show(new ShowOptions(null, null), null, null);
        Intent wrapperIntent = shadowOf(application).getNextStartedActivity();
        assertEquals(FyberRewardedWrapperActivity.class.getName(), wrapperIntent.getComponent().getClassName());
        assertEquals("REWARDED", wrapperIntent.getStringExtra("AD_FORMAT"));

        // Robolectric does not launch started activities, so the test creates the wrapper from the
        // captured intent; its onCreate starts the video and reports onShow.
        Activity wrapper = Robolectric.buildActivity(FyberRewardedWrapperActivity.class, wrapperIntent).create().get();
        assertNull(await(display.displayEventStream).message);
        Intent video = shadowOf(wrapper).getNextStartedActivityForResult().intent;
        // Returns the video's result with the given status; the wrapper reports onComplete or
        // onIncomplete and then onHide, which completes closeListener.
        shadowOf(wrapper).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra(StandInVideoActivity.RESULT_STATUS, engagementStatus));
        assertTrue(await(display.closeListener));
        // The incentive listener's value is whether the engagement counted as complete.
        return await(display.incentiveListener);
    }

    @Test
    public void rewardedVideoRewardsOnlyAFinishedEngagement() throws Exception {
        assertTrue(showRewarded(StandInVideoActivity.STATUS_FINISHED));
        // Only STATUS_FINISHED rewards; any other status, such as "aborted", yields false.
        assertFalse(showRewarded("aborted"));
    }

    @Test
    public void offerWallStartsFromTheCallerWithCloseOnRedirect() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfferWall.OfferWallOptions options = new OfferWall.OfferWallOptions();
        options.closeOnRedirect = true;
        AdDisplay display = fetched(Constants.AdUnit.OFFERWALL, Constants.CreativeType.OFFERWALL).show(new ShowOptions(activity, options), null, null);

        // The offer wall wrapper is started from the caller's own activity, and closeOnRedirect
        // travels as the EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FyberOfferWallWrapperActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", false));

        // a wrapper started without the ad's extras fails to show
        Robolectric.buildActivity(FyberOfferWallWrapperActivity.class, new Intent()).create();
        // The wrapper's listener is static, so this failure reaches the display just shown, which
        // reports it as UNKNOWN.
        assertEquals(Constants.FetchFailureReason.UNKNOWN, await(display.displayEventStream).reason);
    }

    @Test
    public void unservedCreativeTypeIsAConfigurationError() throws Exception {
        // A plain VIDEO fetch is not served here, so the fetch result carries a
        // CONFIGURATION_ERROR.
        assertEquals(Constants.FetchFailureReason.CONFIGURATION_ERROR, fetch(Constants.CreativeType.VIDEO).error.reason);
    }

    @Test
    public void virtualCurrencyMapsSuccessAndServerErrors() throws Exception {
        final ResultFuture<Object> known = ResultFuture.create();
        final ResultFuture<Object> unknown = ResultFuture.create();
        // Starts the adapter without an ad request before asking for currency.
        fyber.start(null);
        fyber.requestVirtualCurrency(callback(known), "coins");
        fyber.requestVirtualCurrency(callback(unknown), "gems");

        // The known currency comes back as a success naming "coins", while "gems" comes back as a
        // SERVER_RETURNED_ERROR.
        assertEquals("coins", ((OfferWall.VirtualCurrencyResponse) await(known)).currencyId);
        assertEquals(OfferWall.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR,
                ((OfferWall.VirtualCurrencyErrorResponse) await(unknown)).errorType);
    }

    private static OfferWall.VirtualCurrencyCallback callback(final ResultFuture<Object> answer) {
        // Both outcomes complete the same future, so the test tells them apart by the object's
        // type.
        return new OfferWall.VirtualCurrencyCallback() {
            public void onSuccess(OfferWall.VirtualCurrencyResponse response) { answer.set(response); }
            public void onError(OfferWall.VirtualCurrencyErrorResponse response) { answer.set(response); }
        };
    }

    @Test
    public void gdprConsentIsGrantedRefusedOrLeftAlone() {
        fyber.setGdprConsent(1);
        assertTrue(User.getGdprConsent());
        // -1 leaves the earlier grant in place, while 0 refuses consent.
        fyber.setGdprConsent(-1);
        assertTrue(User.getGdprConsent());
        fyber.setGdprConsent(0);
        assertFalse(User.getGdprConsent());
    }
}
