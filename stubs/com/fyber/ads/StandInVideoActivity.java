// Stand-in for the Fyber SDK (not served here): its rewarded video activity. It plays nothing and
// answers at once with a finished engagement.
package com.fyber.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StandInVideoActivity extends Activity {
    public static final String RESULT_STATUS = "status";
    public static final String STATUS_FINISHED = "finished";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(RESULT_STATUS, STATUS_FINISHED));
        finish();
    }
}
