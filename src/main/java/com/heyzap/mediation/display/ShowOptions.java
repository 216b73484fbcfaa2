/*
 * Bundles the Activity an ad is shown from with the offer wall options passed to CachedAd.show.
 */
package com.heyzap.mediation.display;

import android.app.Activity;

import com.heyzap.sdk.ads.OfferWall;

public final class ShowOptions {
    public final Activity activity;
    public final OfferWall.OfferWallOptions offerWallOptions;

    public ShowOptions(Activity activity, OfferWall.OfferWallOptions offerWallOptions) {
        this.activity = activity;
        this.offerWallOptions = offerWallOptions;
    }
}
