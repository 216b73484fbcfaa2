/*
 * Bridges a rewarded video into listener callbacks: onCreate forwards its extras to the video
 * activity and reports onShow, and onActivityResult turns the returned status into onComplete or
 * onIncomplete before onHide and finish.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.ads.StandInVideoActivity;

/**
 * Shows a rewarded video: starts the SDK's video activity with this activity's extras and reports
 * the show, the reward outcome and the hide to the listener set before the start.
 */
public class FyberRewardedWrapperActivity extends Activity {

    public interface StatusListener {
        void onShow();

        void onHide();

        void onFailedToShow();

        void onComplete();

        void onIncomplete();
    }

    private static final int REQUEST_VIDEO = 1;
    /**
     * Static, so every instance reports to the last listener set; it has to be set before the
     * activity is created.
     */
    private static StatusListener statusListener;

    public static void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            statusListener.onFailedToShow();
            finish();
            return;
        }
        startActivityForResult(new Intent(this, StandInVideoActivity.class).putExtras(extras), REQUEST_VIDEO);
        statusListener.onShow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing result intent or status counts as incomplete; only STATUS_FINISHED earns
        // onComplete.
        String status = data == null ? null : data.getStringExtra(StandInVideoActivity.RESULT_STATUS);
        if (StandInVideoActivity.STATUS_FINISHED.equals(status)) {
            statusListener.onComplete();
        } else {
            statusListener.onIncomplete();
        }
        // Comes after the reward outcome, so the listener knows the outcome by the time it sees
        // the close.
        statusListener.onHide();
        finish();
    }
}
