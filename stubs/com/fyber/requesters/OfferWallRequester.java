// Stand-in for the Fyber SDK (not served here): requests the offer wall. Once the SDK is started it
// answers with an Intent for its offer wall activity that carries the request's extras.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.StandInOfferWallActivity;

import java.util.UUID;

public final class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        if (!Fyber.isStarted()) {
            callback.onRequestError(RequestError.NOT_STARTED);
            return;
        }
        callback.onAdAvailable(new Intent(context, StandInOfferWallActivity.class)
                .putExtra("AD_FORMAT", AdFormat.OFFERWALL.name())
                .putExtra("REQUEST_ID", UUID.randomUUID().toString()));
    }
}
