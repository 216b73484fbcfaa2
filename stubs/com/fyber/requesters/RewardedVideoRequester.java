// Stand-in for the Fyber SDK (not served here): requests a rewarded video. Once the SDK is started it
// answers with an Intent for its video activity that carries the request's extras.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.StandInVideoActivity;

import java.util.UUID;

public final class RewardedVideoRequester {
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        if (!Fyber.isStarted()) {
            callback.onRequestError(RequestError.NOT_STARTED);
            return;
        }
        callback.onAdAvailable(new Intent(context, StandInVideoActivity.class)
                .putExtra("AD_FORMAT", AdFormat.REWARDED.name())
                .putExtra("REQUEST_ID", UUID.randomUUID().toString()));
    }
}
