// Stand-in for Facebook's app events logger (served only as an AAR whose dependencies are not served
// here): a logger bound to the app's context.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }
}
