/*
 * Connects the Fyber SDK to the mediation layer for interstitial, rewarded video and offer wall
 * ads, and for virtual currency queries. initialize reads the app id and security token and builds
 * the queues. startSdk starts Fyber and, six seconds later, completes initSignal, which every
 * fetch and currency request waits on. fetchAd picks a Fyber requester by creative type and gives
 * its callback a CompletionHandle and a ResultFuture, whose outcome it forwards into the returned
 * result. An available ad becomes one of the three inner CachedAd classes; their show methods
 * launch the ad, report display, click, close and reward events through an AdDisplay, and complete
 * the handle when the ad ends.
 */
package com.heyzap.sdk.fyber;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.heyzap.common.concurrent.CompletionHandle;
import com.heyzap.common.concurrent.FutureTimeouts;
import com.heyzap.common.concurrent.Queue;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.AdRequestBuilder;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.LifecycleState;
import com.heyzap.common.lifecycle.MediationAdImpressionData;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.DisplayResultController;
import com.heyzap.mediation.adapter.AbstractAdapter;
import com.heyzap.mediation.adapter.cache.CachedAd;
import com.heyzap.mediation.display.ShowOptions;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.heyzap.sdk.ads.OfferWall;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FyberAdapter extends AbstractAdapter {

    /**
     * Read from config in initialize and passed to Fyber.with in startSdk, so initialize must run
     * before startSdk.
     */
    private String appId;
    private String securityToken;

    /**
     * Created unfinished in the constructor and set once by the timer in startSdk. No fetch or
     * currency request reaches Fyber until it completes.
     */
    private ResultFuture<Void> initSignal;

    /**
     * Created in initialize, so fetchAd depends on initialize having run before its listeners call
     * acquire. Each interstitial or rewarded fetch takes an entry from its own queue and also one
     * from initQueue, which is tied to that fetch's result.
     */
    private Queue staticQueue;
    private Queue incentivizedQueue;
    private Queue initQueue;

    /**
     * Stays null until the first setGdprConsent call, which fills it with the result of the SDK
     * version check.
     */
    private AtomicBoolean gdprSupported;

    public FyberAdapter() {
        this.initSignal = ResultFuture.create();
    }

    @Override
    public Boolean isAvailable() {
        // Reports available only when the Fyber SDK class can be found by name.
        return Utils.classExists("com.fyber.Fyber");
    }

    @Override
    public String getName() {
        return "Fyber Exchange";
    }

    @Override
    public String getSdkVersion() {
        return Fyber.RELEASE_VERSION_STRING;
    }

    @Override
    public String getAdapterKey() {
        return "fyber_exchange";
    }

    @Override
    protected ResultFuture<AdFetchResult> fetchAd(final AdRequestBuilder builder) {
        Logger.debug("FyberAdapter - fetch - " + builder.creativeType);
        final ResultFuture<AdFetchResult> result = ResultFuture.create();

        // allOf over a one-item list simply waits for initSignal before the listener chooses a
        // requester.
        FutureTimeouts.allOf(Collections.singletonList(initSignal), scheduler)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        switch (builder.creativeType) {
                            // The finish handle is bound to this queue entry. It completes on no fill,
                            // on request error, or when the shown ad closes or errors, so an ad
                            // that is fetched but never shown keeps it open.
                            case STATIC:
                                // The interstitial request is not sent until this acquire future
                                // completes, so each fetch waits its turn in staticQueue.
                                final ResultFuture queueFuture = staticQueue.acquire();

                                queueFuture.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // ties an initQueue slot to the fetch result
                                        FutureTimeouts.bind(initQueue.acquire(), new CompletionHandle())
                                                .completeWhenDone(result, scheduler);

                                        CompletionHandle finishHandle = FutureTimeouts.bind(queueFuture, new CompletionHandle());
                                        // InterstitialRequestCallback fills this future with
                                        // either a cached ad or a failure.
                                        ResultFuture interstitialFuture = ResultFuture.create();

                                        // The request uses sdkContext.context; the activity that
                                        // shows the ad is supplied later, through ShowOptions in
                                        // show.
                                        InterstitialRequester
                                                .create(new InterstitialRequesterCallback(FyberAdapter.this))
                                                .withCallback(new InterstitialRequestCallback(finishHandle, interstitialFuture))
                                                .request(sdkContext.context);

                                        // Copies the callback's outcome into result, which also
                                        // completes the initQueue binding made above.
                                        FutureTimeouts.forward(interstitialFuture, result, scheduler);
                                    }
                                }, executor);
                                break;
                            // Same pattern as STATIC. Here the handle completes from
                            // RewardedRequestCallback on failure, or from RewardedCachedAd on hide
                            // or failed show.
                            case INCENTIVIZED:
                                // The rewarded request likewise waits until its incentivizedQueue
                                // entry is handed out.
                                final ResultFuture incentivizedQueueFuture = incentivizedQueue.acquire();

                                incentivizedQueueFuture.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // ties an initQueue slot to the fetch result
                                        FutureTimeouts.bind(initQueue.acquire(), new CompletionHandle())
                                                .completeWhenDone(result, scheduler);

                                        CompletionHandle finishHandle = FutureTimeouts.bind(incentivizedQueueFuture, new CompletionHandle());
                                        ResultFuture rewardedFuture = ResultFuture.create();

                                        RewardedVideoRequester
                                                .create(new RewardedRequestCallback(
                                                        FyberAdapter.this,
                                                        rewardedFuture,
                                                        finishHandle
                                                ))
                                                .request(sdkContext.context);

                                        // Copies the rewarded callback's outcome into result,
                                        // which completes the initQueue binding as well.
                                        FutureTimeouts.forward(rewardedFuture, result, scheduler);
                                    }
                                }, executor);
                                break;
                            // Offer wall fetches take no queue entry: they start as soon as
                            // initSignal completes, and the new CompletionHandle is bound to
                            // nothing.
                            case OFFERWALL:
                                Logger.debug("FyberAdapter - fetchOfferWall");
                                final ResultFuture offerWallFuture = ResultFuture.create();

                                OfferWallRequester.create(
                                        new OfferWallRequestCallback(
                                                FyberAdapter.this,
                                                offerWallFuture,
                                                new CompletionHandle()
                                        ))
                                        .request(sdkContext.context);

                                FutureTimeouts.forward(offerWallFuture, result, scheduler);
                                break;
                            // Unsupported types still fail only after initSignal completes, since
                            // this switch runs inside that listener.
                            default:
                                result.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "not supported")));
                        }
                    }
                }, executor);

        return result;
    }

    @Override
    public void initialize() {
        // startSdk passes both values to Fyber unchanged.
        appId = config.getValue("app_id");
        securityToken = config.getValue("security_token");

        reportStatus("initialized");

        // All three queues run on the shared scheduler.
        staticQueue = new Queue(scheduler);
        incentivizedQueue = new Queue(scheduler);
        initQueue = new Queue(scheduler);

    }

    @Override
    protected void startSdk() {
        // The two notify calls turn off Fyber's own notices to the user on completion and on
        // reward.
        Fyber.with(appId, sdkContext.context)
                .withSecurityToken(securityToken)
                .start()
                .notifyUserOnCompletion(false)
                .notifyUserOnReward(false);

        // releases pending requests six seconds after start
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // No start callback is awaited; requests made before the delay ends wait on
                // initSignal, and requests made after it go straight through.
                initSignal.set(null);
            }
        }, 6, TimeUnit.SECONDS);
    }

    @Override
    public EnumSet<Constants.AdUnit> getSupportedAdUnits() {
        // INTERSTITIAL, INCENTIVIZED and OFFERWALL; getDefaultAdUnits returns the same set.
        EnumSet<Constants.AdUnit> retval = EnumSet.of(Constants.AdUnit.INTERSTITIAL);
        retval.add(Constants.AdUnit.INCENTIVIZED);
        retval.add(Constants.AdUnit.OFFERWALL);
        return retval;
    }

    @Override
    public EnumSet<Constants.AdUnit> getDefaultAdUnits() {
        return getSupportedAdUnits();
    }

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsFor(Constants.CreativeType creativeType) {
        // Maps each creative type to one ad unit. Any other type maps to an empty set, as fetchAd
        // fails for those types.
        switch (creativeType) {
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
            case INCENTIVIZED:
                return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
            case OFFERWALL:
                return EnumSet.of(Constants.AdUnit.OFFERWALL);
            default:
                return EnumSet.noneOf(Constants.AdUnit.class);
        }
    }

    /**
     * Waits on initSignal, then runs the currency request; results reach callback through
     * VirtualCurrencyCallbackAdapter. With a null currencyId, forCurrencyId is not called and no
     * currency id is set on the request.
     */
    public void requestVirtualCurrency(
            final com.heyzap.sdk.ads.OfferWall.VirtualCurrencyCallback callback,
            final String currencyId
    ) {
        initSignal.addListener(new Runnable() {
            @Override public void run() {
                VirtualCurrencyRequester requester =
                        VirtualCurrencyRequester
                                .create(new VirtualCurrencyCallbackAdapter(callback));
                if (currencyId != null) {
                    requester = requester.forCurrencyId(currencyId);
                }
                requester.request(sdkContext.context);
            }
        }, scheduler);
    }

    /**
     * Turns Fyber's currency callbacks into the OfferWall callback types, so the caller's callback
     * receives no Fyber classes.
     */
    private static final class VirtualCurrencyCallbackAdapter implements VirtualCurrencyCallback {

        private final com.heyzap.sdk.ads.OfferWall.VirtualCurrencyCallback callback;

        private VirtualCurrencyCallbackAdapter(com.heyzap.sdk.ads.OfferWall.VirtualCurrencyCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
            com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse.ErrorType errorType;
            // Three Fyber error kinds keep their names; any other kind becomes ERROR_OTHER, still
            // carrying Fyber's code and message.
            switch (virtualCurrencyErrorResponse.getError()) {
                case SERVER_RETURNED_ERROR:
                    errorType = com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR;
                    break;
                case ERROR_INVALID_RESPONSE:
                    errorType = com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE;
                    break;
                case ERROR_INVALID_RESPONSE_SIGNATURE:
                    errorType = com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE_SIGNATURE;
                    break;
                default:
                    errorType = com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER;
                    break;
            }
            callback.onError(new com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse(
                    errorType,
                    virtualCurrencyErrorResponse.getErrorCode(),
                    virtualCurrencyErrorResponse.getErrorMessage()
            ));
        }

        @Override
        public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
            // Copies the transaction id, currency id, currency name and coin delta across field by
            // field.
            callback.onSuccess(new com.heyzap.sdk.ads.OfferWall.VirtualCurrencyResponse(
                    virtualCurrencyResponse.getLatestTransactionId(),
                    virtualCurrencyResponse.getCurrencyId(),
                    virtualCurrencyResponse.getCurrencyName(),
                    virtualCurrencyResponse.getDeltaOfCoins()
            ));
        }

        @Override
        public void onRequestError(RequestError requestError) {
            // Request errors also go to onError, as ERROR_BAD_REQUEST, with the error's toString
            // in the code slot and its description in the message slot.
            callback.onError(new com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse(
                    com.heyzap.sdk.ads.OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST,
                    requestError.toString(),
                    requestError.getDescription()
            ));
        }
    }

    @Override
    public List<String> getRequiredPermissions() {
        return Arrays.asList(
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET"
        );
    }

    @Override
    public List<String> getRequiredActivities() {
        return Arrays.asList("com.fyber.ads.interstitials.InterstitialActivity");
    }

    @Override
    public void setGdprConsent(int gdprConsent) {
        Logger.debug(String.format(
                Locale.ENGLISH,
                "Fyber SDK v%s called with gdprConsent = %s",
                Fyber.RELEASE_VERSION_STRING,
                gdprConsent
        ));

        // the SDK version check runs once, on first call
        if (gdprSupported == null) {
            gdprSupported = new AtomicBoolean(false);

            // Fyber versions below 8.21.0 give false, and every later call then takes the warning
            // branch.
            gdprSupported.set(Utils.isVersionAtLeast(Fyber.RELEASE_VERSION_STRING, "8.21.0"));
        }

        if (gdprSupported.get()) {
            // -1 leaves Fyber's consent untouched; 1 grants consent, and any other value, for
            // example 0, is passed as false.
            if (gdprConsent != -1) {
                User.setGdprConsent(gdprConsent == 1, sdkContext.context);
            }
        } else {
            Logger.warn(String.format(
                    Locale.ENGLISH,
                    "This version of Fyber SDK - v%s - is not supporting GDPR yet.\n"
                    + "Please update to 8.21.+",
                    Fyber.RELEASE_VERSION_STRING
            ));
        }

    }

    @Override
    public boolean isBiddingSupported() {
        return false;
    }

    /**
     * Routes the interstitial request outcome into the fetch future. Only an available ad keeps
     * finishCallback open, handing it to the cached ad.
     */
    private final class InterstitialRequestCallback implements AdRequestCallback {
        private final CompletionHandle finishCallback;
        private ResultFuture<AdFetchResult> resultFuture;

        InterstitialRequestCallback(CompletionHandle finishCallback, ResultFuture<AdFetchResult> resultFuture) {
            this.finishCallback = finishCallback;
            this.resultFuture = resultFuture;
        }

        @Override
        public void onAdAvailable(Ad ad) {
            Logger.debug(getClass() + " onAdAvailable");

            // The cast to InterstitialAd holds because this callback is attached only to an
            // InterstitialRequester.
            resultFuture.set(new AdFetchResult(new InterstitialCachedAd((InterstitialAd) ad, finishCallback)));
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            // The failure is recorded in resultFuture before finishCallback completes and ends the
            // queue entry.
            resultFuture.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "no fill")));
            Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
            finishCallback.complete();
        }

        @Override
        public void onRequestError(RequestError requestError) {
            // Request errors are reported as INTERNAL failures carrying Fyber's description.
            resultFuture.set(new AdFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
            Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
            finishCallback.complete();
        }
    }

    /**
     * Holds a fetched interstitial until it is shown. show registers this object as Fyber's
     * listener, so shown, clicked, closed and error events arrive here and are copied into
     * showResult.
     */
    public final class InterstitialCachedAd implements InterstitialAdListener, CachedAd {
        final InterstitialAd interstitialAd;
        private final CompletionHandle finishCallback;
        final AdDisplay showResult;
        public boolean hasError;

        InterstitialCachedAd(InterstitialAd interstitialAd, CompletionHandle finishCallback) {
            this.showResult = new AdDisplay(new MediationAdImpressionData(Constants.AdUnit.INTERSTITIAL));
            this.hasError = false;
            this.interstitialAd = interstitialAd;
            this.finishCallback = finishCallback;
        }

        @Override
        public AdDisplay show(ShowOptions showConfiguration, DisplayResultController callback, LifecycleState state) {
            // The listener is attached only at show time, and Fyber starts the ad in the activity
            // from ShowOptions; callback and state are not used.
            interstitialAd.withListener(this).start(showConfiguration.activity);
            return showResult;
        }

        /**
         * Empty: events reach the mediation layer through showResult.
         */
        @Override
        public void setCallback(CachedAd.Callback callback) {
        }

        @Override
        public void onAdError(InterstitialAd interstitialAd, String errorMessage) {
            // When hasError is set, an error is reported as a close; otherwise it is an INTERNAL
            // display failure. Both paths complete finishCallback.
            if (hasError) {
                showResult.closeListener.set(true);
            } else {
                showResult.displayEventStream.set(new DisplayResult(errorMessage, Constants.FetchFailureReason.INTERNAL));
            }

            finishCallback.complete();
        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd, InterstitialAdCloseReason interstitialAdCloseReason) {
            // The close is signalled before finishCallback completes, so the shown ad ends its
            // queue entry only after reporting the close.
            showResult.closeListener.set(true);
            finishCallback.complete();
        }

        @Override
        public void onAdShown(InterstitialAd interstitialAd) {
            // An empty DisplayResult marks a successful display.
            showResult.displayEventStream.set(new DisplayResult());
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            showResult.clickEventStream.set(true);
        }
    }

    /**
     * Shows a rewarded video through FyberRewardedWrapperActivity and takes its status callbacks.
     * Show and show failure go to displayEventStream, the reward outcome to incentiveListener;
     * hide and show failure complete hideCallback.
     */
    public final class RewardedCachedAd implements CachedAd, FyberRewardedWrapperActivity.StatusListener {
        final AdDisplay showResult = new AdDisplay(new MediationAdImpressionData(Constants.AdUnit.INCENTIVIZED));
        final Intent launchIntent;
        private final CompletionHandle hideCallback;

        RewardedCachedAd(CompletionHandle hideCallback, Intent launchIntent) {
            this.hideCallback = hideCallback;

            // Only the extras of Fyber's intent are carried over; the new intent targets the
            // wrapper activity.
            Intent wrapperIntent = new Intent(FyberAdapter.this.sdkContext.context, FyberRewardedWrapperActivity.class);
            // Started from the SDK context, which is not an Activity, so it needs a new task.
            wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (launchIntent.getExtras() != null) {
                wrapperIntent.putExtras(launchIntent.getExtras());
            }

            this.launchIntent = wrapperIntent;
        }

        @Override
        public AdDisplay show(ShowOptions showConfiguration, DisplayResultController callback, LifecycleState state) {
            // The status listener is set on the wrapper class before the activity starts, so the
            // wrapper can report back to this ad.
            FyberRewardedWrapperActivity.setStatusListener(this);
            FyberAdapter.this.sdkContext.context.startActivity(launchIntent);

            return showResult;
        }

        @Override
        public void setCallback(CachedAd.Callback callback) {

        }

        @Override
        public void onShow() {
            showResult.displayEventStream.set(new DisplayResult());
        }

        @Override
        public void onHide() {
            showResult.closeListener.set(true);
            // Completing hideCallback on hide ends the incentivizedQueue entry taken at fetch
            // time.
            hideCallback.complete();
        }

        @Override
        public void onFailedToShow() {
            // A failed show is an INTERNAL display failure and also completes hideCallback.
            showResult.displayEventStream.set(new DisplayResult("show failed", Constants.FetchFailureReason.INTERNAL));
            hideCallback.complete();
        }

        @Override
        public void onComplete() {
            // onComplete and onIncomplete set incentiveListener to true or false, giving the
            // reward outcome.
            showResult.incentiveListener.set(true);
        }

        @Override
        public void onIncomplete() {
            showResult.incentiveListener.set(false);
        }
    }

    /**
     * Offer wall ads are created by OfferWallRequestCallback; their AdDisplay gets null impression
     * data, unlike the other two cached ads.
     */
    public final class OfferWallCachedAd implements CachedAd {
        final AdDisplay showResult = new AdDisplay(null);
        final CompletionHandle finishCallback;
        private final Intent offerWallIntent;

        OfferWallCachedAd(Intent offerWallIntent, CompletionHandle finishCallback) {
            // No NEW_TASK flag is added here, because show starts this intent from the caller's
            // activity.
            Intent wrapperIntent = new Intent(FyberAdapter.this.sdkContext.context, FyberOfferWallWrapperActivity.class);

            if (offerWallIntent.getExtras() != null) {
                wrapperIntent.putExtras(offerWallIntent.getExtras());
            }

            this.offerWallIntent = wrapperIntent;
            this.finishCallback = finishCallback;
        }

        @Override
        public AdDisplay show(ShowOptions showRequestData, DisplayResultController displayResultController, LifecycleState lifecycleState) {
            Logger.debug("FyberOfferWallCachedAd - show");
            // A new anonymous listener is set on each show. It reports show, hide and failure into
            // this ad's showResult and completes finishCallback on hide or failure.
            FyberOfferWallWrapperActivity.setStatusListener(new FyberOfferWallWrapperActivity.StatusListener() {
                @Override
                public void onShow() {
                    showResult.displayEventStream.set(new DisplayResult());
                }

                @Override
                public void onHide() {
                    showResult.closeListener.set(true);
                    finishCallback.complete();
                }

                @Override
                public void onFailedToShow() {
                    // A show failure here uses the UNKNOWN reason rather than INTERNAL.
                    showResult.displayEventStream.set(new DisplayResult("failed to show", Constants.FetchFailureReason.UNKNOWN));
                    finishCallback.complete();
                }
            });

            OfferWall.OfferWallOptions offerWallOptions = showRequestData.offerWallOptions;
            Logger.debug("FyberOfferWallCachedAd - show - offerWallOptions: " + offerWallOptions);
            // The close-on-redirect extra is added only when options are given. It is written onto
            // the stored intent, so it stays there for any later show of this ad.
            if (offerWallOptions != null) {
                offerWallIntent.putExtra(
                        "EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY",
                        offerWallOptions.closeOnRedirect
                );
            }
            showRequestData.activity.startActivity(offerWallIntent);
            return showResult;
        }

        @Override
        public void setCallback(CachedAd.Callback callback) {
        }
    }
}
