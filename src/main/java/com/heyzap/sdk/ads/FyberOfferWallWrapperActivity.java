package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.ads.StandInOfferWallActivity;

/**
 * Shows an offer wall: starts the SDK's offer wall activity with this activity's extras and
 * reports the show and the hide to the listener set before the start.
 */
public class FyberOfferWallWrapperActivity extends Activity {

    public interface StatusListener {
        void onShow();

        void onHide();

        void onFailedToShow();
    }

    private static final int REQUEST_OFFER_WALL = 1;
    /**
     * The listener is static, so one listener serves every instance. It must be set before the
     * activity starts, because every path calls it.
     */
    private static StatusListener statusListener;

    public static void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to forward to the offer wall, so the failure is reported
        // and the activity closes at once.
        if (extras == null) {
            statusListener.onFailedToShow();
            finish();
            return;
        }
        startActivityForResult(new Intent(this, StandInOfferWallActivity.class).putExtras(extras), REQUEST_OFFER_WALL);
        statusListener.onShow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result, whatever its request or result code, counts as the wall closing.
        statusListener.onHide();
        finish();
    }
}
