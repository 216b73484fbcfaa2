// Stand-in for the Fyber SDK (not served here): its rewarded video activity. It plays nothing and
// answers at once with a finished engagement.
package com.fyber.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RewardedVideoActivity extends Activity {
    public static final String ENGAGEMENT_STATUS = "ENGAGEMENT_STATUS";
    public static final String CLOSE_FINISHED = "CLOSE_FINISHED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(ENGAGEMENT_STATUS, CLOSE_FINISHED));
        finish();
    }
}
