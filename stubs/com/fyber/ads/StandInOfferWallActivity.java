// Stand-in for the Fyber SDK (not served here): its offer wall activity. It shows nothing and closes
// at once.
package com.fyber.ads;

import android.app.Activity;
import android.os.Bundle;

public class StandInOfferWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
